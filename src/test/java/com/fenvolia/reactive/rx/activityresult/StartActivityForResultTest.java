package com.fenvolia.reactive.rx.activityresult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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
    /** Starts the request, lets the blank activity launch the target, and answers for the target. */
    private static TestObserver<String> answer(int resultCode, Intent data) throws Exception {
        Intent pick = new Intent("com.example.PICK");
        TestObserver<String> result = StartActivityForResultKt.startActivityForResult2(
                new StartRequest<String>(7, new IntentTarget(pick), intent -> intent.getStringExtra("answer"), null)).test();
        ActivityController<ActivityBlankRx> blank = ActivityRunnerTest.launchRequestedBlankActivity();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(getMainLooper()).idle();
            started = shadowOf(blank.get()).getNextStartedActivityForResult();
            Thread.sleep(10);
        }
        assertEquals("com.example.PICK", started.intent.getAction());
        assertEquals(7, started.requestCode);

        shadowOf(blank.get()).receiveResult(started.intent, resultCode, data);
        result.await(5, TimeUnit.SECONDS);
        assertTrue(blank.get().isFinishing());
        blank.destroy();
        return result;
    }

    @Test
    public void givesTheConvertedResultOfTheStartedActivity() throws Exception {
        answer(Activity.RESULT_OK, new Intent().putExtra("answer", "42")).assertResult("42");
    }

    @Test
    public void aCancelledActivityFailsWithResultNotOk() throws Exception {
        answer(Activity.RESULT_CANCELED, null).assertFailure(ResultFragment.ResultNotOkException.class);
    }
}
