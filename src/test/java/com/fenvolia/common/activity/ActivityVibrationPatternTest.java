/*
 * Drives ActivityVibrationPattern. Presses on the pattern pad are recorded as numbers, the manual
 * field takes typed text, OK returns the joined pattern in EXTRA_PATTERN, and Preview vibrates on
 * a worker thread. Results are read through ShadowActivity. The tests press the mode button twice
 * before typing into the manual field, and once more before touching the pad again.
 */
package com.fenvolia.common.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvolia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityVibrationPatternTest {
    /**
     * Dispatches one touch of the given action at (1,1), timed now; a DOWN followed by an UP makes
     * one press.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /**
     * Presses OK and requires RESULT_OK and a finishing activity before splitting the returned
     * pattern on commas.
     */
    private static String[] okResult(Activity activity) {
        activity.findViewById(R.id.button_ok).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(activity.isFinishing());
        return shadow.getResultIntent().getStringExtra("com.fenvolia.common.EXTRA_PATTERN").split(",");
    }

    @Test
    public void touchesAreRecordedAndReturnedWithResultOk() {
        Activity activity = Robolectric.buildActivity(ActivityVibrationPattern.class).setup().get();
        View pad = activity.findViewById(R.id.text_pattern);
        // OK starts disabled, before anything is recorded.
        assertFalse(activity.findViewById(R.id.button_ok).isEnabled());
        touch(pad, MotionEvent.ACTION_DOWN);
        touch(pad, MotionEvent.ACTION_UP);
        touch(pad, MotionEvent.ACTION_DOWN);
        touch(pad, MotionEvent.ACTION_UP);

        String[] pattern = okResult(activity);
        // Two presses yield four numbers starting with "0"; the others depend on real timing, so
        // they are only checked to be numeric.
        assertEquals(4, pattern.length);
        assertEquals("0", pattern[0]);
        // parseLong throws on any non-numeric part, which fails the test.
        for (String part : pattern) Long.parseLong(part);
    }

    @Test
    public void touchesAfterATypedPatternAreAppendedAfterASeparator() {
        Activity activity = Robolectric.buildActivity(ActivityVibrationPattern.class).setup().get();
        View mode = activity.findViewById(R.id.button_manual_auto);
        mode.performClick();
        mode.performClick();
        ((EditText) activity.findViewById(R.id.manual_pattern)).setText("100,200");
        mode.performClick();
        View pad = activity.findViewById(R.id.text_pattern);
        touch(pad, MotionEvent.ACTION_DOWN);
        touch(pad, MotionEvent.ACTION_UP);

        String[] pattern = okResult(activity);
        // The typed "100,200" is kept and the press is appended after it, the new part starting
        // with "0", so four values in all.
        assertEquals(4, pattern.length);
        assertArrayEquals(new String[]{"100", "200", "0"}, new String[]{pattern[0], pattern[1], pattern[2]});
    }

    @Test
    public void previewVibratesOffTheMainThreadAndThenEnablesItsButton() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(ActivityVibrationPattern.class).setup().get();
        View mode = activity.findViewById(R.id.button_manual_auto);
        mode.performClick();
        mode.performClick();
        ((EditText) activity.findViewById(R.id.manual_pattern)).setText("0,50,20,50");
        View preview = activity.findViewById(R.id.button_preview);
        preview.performClick();
        // Preview disables its own button while the pattern plays.
        assertFalse(preview.isEnabled());

        // The main looper stays paused: the pattern must reach the vibrator from another thread.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The main looper is not idled here, so a pattern that shows up proves the vibrator was
        // called from another thread; polls for at most about 5 s.
        for (int i = 0; i < 100 && shadowOf(vibrator).getPattern() == null; i++) Thread.sleep(50);
        assertArrayEquals(new long[]{0, 50, 20, 50}, shadowOf(vibrator).getPattern());
        // Re-enabling happens on the main thread, so this loop idles the main looper while it
        // waits.
        for (int i = 0; i < 100 && !preview.isEnabled(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.isEnabled());
    }
}
