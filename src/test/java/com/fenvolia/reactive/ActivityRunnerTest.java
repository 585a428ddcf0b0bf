/*
 * Tests runOnActivity, runWithActivityRx and ActivityBlankRx.start/finishRx. The public static
 * helpers play the system's part: they drive the main looper until an intent for ActivityBlankRx
 * appears on the application, then build and set up that activity from the intent.
 * StartActivityForResultTest reuses them. Each test checks that the code under test receives the
 * blank activity or its result, and that the activity finishes afterwards.
 */
package com.fenvolia.reactive;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ActivityRunnerTest {
    /**
     * Plays Android's part: waits for the code to ask for the blank activity, then creates it from
     * that intent.
     */
    public static ActivityController<ActivityBlankRx> launchRequestedBlankActivity() throws InterruptedException {
        Intent intent = nextStartedActivity();
        // The intent is taken from the application, not an activity, and must target
        // ActivityBlankRx with FLAG_ACTIVITY_NEW_TASK set.
        assertEquals(ActivityBlankRx.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // setup() runs the activity through create, start and resume, after which the waiting code
        // can receive it.
        return Robolectric.buildActivity(ActivityBlankRx.class, intent).setup();
    }

    /** Runs the main looper until the app starts an activity, and takes that intent; fails after 5 s. */
    public static Intent nextStartedActivity() throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so posted work
        // runs, then sleeps so background threads can progress.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(10);
        }
        throw new AssertionError("no activity started");
    }

    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        // Returns quietly after about 5 s even if the value is still null, leaving the following
        // assertions to fail.
        for (int i = 0; i < 500 && value.get() == null; i++) Thread.sleep(10);
    }

    @Test
    public void runOnActivityRunsTheCodeInTheBackgroundAndFinishes() throws Exception {
        AtomicReference<ActivityBlankRx> given = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The lambda records its thread and the activity it receives. Because it implements a
        // Kotlin function type from Java, it must return Unit.INSTANCE.
        ActivityRunnerKt.runOnActivity(activity -> {
            thread.set(Thread.currentThread());
            given.set(activity);
            return Unit.INSTANCE;
        });
        ActivityController<ActivityBlankRx> blank = launchRequestedBlankActivity();
        waitFor(given);

        assertSame(blank.get(), given.get());
        // The code must not run on the main looper's thread.
        assertNotSame(getMainLooper().getThread(), thread.get());
        // The intent that launched the blank activity also carries FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((blank.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertTrue(blank.get().isFinishing());
        // Destroys the activity to end its lifecycle before the next test.
        blank.destroy();
    }

    @Test
    public void runWithActivityRxGivesTheRunnersResultAndFinishes() throws Exception {
        TestObserver<String> result = ActivityRunnerKt.runWithActivityRx(
                (ActivityBlankRx activity) -> Single.just(activity.getClass().getSimpleName())).test();
        ActivityController<ActivityBlankRx> blank = launchRequestedBlankActivity();

        // Waits because the value is emitted off the test thread, after the blank activity is set
        // up.
        result.await(5, TimeUnit.SECONDS);
        result.assertResult("ActivityBlankRx");
        assertTrue(blank.get().isFinishing());
        blank.destroy();
    }

    @Test
    public void startGivesTheActivityAndFinishRxWaitsForItsEnd() throws Exception {
        TestObserver<ActivityBlankRx> started = ActivityBlankRx.start().test();
        ActivityController<ActivityBlankRx> blank = launchRequestedBlankActivity();
        // start() emits the activity instance itself once setup has run.
        started.assertResult(blank.get());

        TestObserver<ActivityBlankRx> finished = blank.get().finishRx().test();
        assertTrue(blank.get().isFinishing());
        // finishRx() marks the activity finishing at once but emits nothing until the activity is
        // destroyed. It then emits the same activity and completes.
        finished.assertNoValues();
        blank.destroy();
        finished.assertResult(blank.get());
    }
}
