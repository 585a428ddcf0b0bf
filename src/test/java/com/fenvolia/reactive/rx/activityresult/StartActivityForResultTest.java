/*
 * Tests startActivityForResult, which launches a blank ActivityBlankRx and has it start the
 * request's target for a result. The answer helper launches the blank activity through
 * ActivityRunnerTest, polls until the blank activity starts something for a result, and records
 * that intent. It then feeds back a result code and data. The Single emits the converter's value
 * for RESULT_OK and fails with ResultNotOkException for a cancel. In both cases the blank activity
 * finishes.
 */
package com.fenvolia.reactive.rx.activityresult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class StartActivityForResultTest {
    /**
     * An intent target built from a bare action, shared by the tests that do not need a class
     * target.
     */
    private static final StartTarget PICK = new IntentTarget(new Intent("com.example.PICK"));
    /**
     * Holds the intent the blank activity started in the latest answer call. Each call overwrites
     * it.
     */
    private static Intent started;

    /** Starts the request, lets the blank activity launch the target, and answers for the target. */
    private static TestObserver<String> answer(StartTarget target, int resultCode, Intent data) throws Exception {
        TestObserver<String> result = StartActivityForResultKt.startActivityForResult(
                new StartRequest<String>(7, target, intent -> intent.getStringExtra("answer"), null)).test();
        ActivityController<ActivityBlankRx> blank = ActivityRunnerTest.launchRequestedBlankActivity();
        ShadowActivity.IntentForResult forResult = null;
        // Polls for about 5 s. If nothing was started for a result, forResult stays null and the
        // next line throws.
        for (int i = 0; i < 500 && forResult == null; i++) {
            shadowOf(getMainLooper()).idle();
            forResult = shadowOf(blank.get()).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        started = forResult.intent;
        assertEquals(7, forResult.requestCode);

        // Delivers the result to the blank activity as the answer to the intent it started.
        shadowOf(blank.get()).receiveResult(started, resultCode, data);
        result.await(5, TimeUnit.SECONDS);
        // The blank activity finishes after delivering either a value or a failure.
        assertTrue(blank.get().isFinishing());
        blank.destroy();
        return result;
    }

    @Test
    public void givesTheConvertedResultOfTheStartedActivity() throws Exception {
        answer(PICK, Activity.RESULT_OK, new Intent().putExtra("answer", "42")).assertResult("42");
        assertEquals("com.example.PICK", started.getAction());
    }

    @Test
    public void aClassTargetStartsThatActivityWithItsExtras() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("q", "x");
        // A class target puts that class in the intent's component and copies the extras bundle,
        // so "q" arrives as "x".
        answer(new ActivityClassTarget(Activity.class, extras), Activity.RESULT_OK, new Intent().putExtra("answer", "1")).assertResult("1");
        assertEquals(Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("x", started.getStringExtra("q"));
    }

    @Test
    public void aCancelledActivityFailsWithResultNotOk() throws Exception {
        // A cancel with no data fails the Single rather than emitting a value.
        answer(PICK, Activity.RESULT_CANCELED, null).assertFailure(ResultFragment.ResultNotOkException.class);
    }
}
