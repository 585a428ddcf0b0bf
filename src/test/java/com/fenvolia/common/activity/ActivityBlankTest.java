/*
 * Exercises ActivityBlank.getActivity, which blocks a background thread until the blank activity
 * it asked for is running and then returns that instance. The test plays the system's part by
 * building the activity from the intent that was sent. It pumps the main looper until the
 * borrowing thread gets its activity. It then checks that a result delivered to the activity is
 * passed on to its resultListener with the request code, result code and data intact.
 */
package com.fenvolia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.reactive.ActivityRunnerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ActivityBlankTest {
    @Test
    public void lendsALiveActivityToABackgroundThreadAndHandsOnItsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<ActivityBlank> lent = new AtomicReference<>();
        CountDownLatch returned = new CountDownLatch(1);
        // getActivity blocks until the activity exists, so it runs on its own thread while the
        // test thread builds that activity.
        new Thread(() -> {
            lent.set(ActivityBlank.getActivity(app, null));
            returned.countDown();
        }).start();

        // Robolectric starts no activity by itself: play the system for the intent the helper sent
        Intent started = ActivityRunnerTest.nextStartedActivity();
        assertEquals(ActivityBlank.class.getName(), started.getComponent().getClassName());
        ActivityController<ActivityBlank> controller = Robolectric.buildActivity(ActivityBlank.class, started).setup();
        // Idles the main looper in 10 ms steps, for at most about 5 s, so the activity's startup
        // callbacks can release the waiting thread.
        for (int i = 0; i < 500 && returned.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            returned.await(10, TimeUnit.MILLISECONDS);
        }
        // The borrower must get the very instance Robolectric built.
        assertSame(controller.get(), lent.get());

        // the borrower starts something for a result; the answer reaches its listener
        ActivityBlank activity = lent.get();
        AtomicReference<String> answer = new AtomicReference<>();
        CountDownLatch answered = new CountDownLatch(1);
        // The listener is set before the request so the delivered result has a receiver.
        activity.resultListener = (requestCode, resultCode, data) -> {
            answer.set(requestCode + " " + resultCode + " " + data.getStringExtra("picked"));
            answered.countDown();
        };
        Intent request = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(request, 7);
        // Fakes the picked answer; request code 7 and the "picked" extra must come back through
        // the listener unchanged.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("picked", "x"));
        // The latch times out after 5 s, so a result that is never passed on fails the test
        // instead of hanging it.
        assertTrue(answered.await(5, TimeUnit.SECONDS));
        assertEquals("7 " + Activity.RESULT_OK + " x", answer.get());
    }
}
