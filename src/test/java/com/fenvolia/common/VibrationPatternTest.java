/*
 * Checks VibrationPattern against Robolectric's shadow notification manager and vibrator. It
 * covers three things: parsing of comma-separated millisecond lists, the notification raised for a
 * malformed pattern, and the hand-over of a valid pattern and its repeat index to the vibrator.
 * All calls share one application context, so a notification posted early in a test is still
 * counted by later asserts in that test.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VibrationPatternTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Shadow of the app's notification manager; its notification list and size cover everything
     * posted so far in the current test.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void parsesAPatternWithATrailingCommaAndTreatsZeroAsNone() {
        // The trailing comma adds no empty element, so exactly the four numbers come back.
        assertArrayEquals(new long[]{0, 500, 200, 500}, new VibrationPattern("0,500,200,500,").toLongArray());
        // A pattern of only "0" means no vibration, so toLongArray gives null rather than a
        // one-element array.
        assertNull(new VibrationPattern("0").toLongArray());
    }

    @Test
    public void anInvalidPatternRaisesItsNotificationAndDoesNotVibrate() {
        // "5a0" is not a number, so vibrate posts the invalid-pattern notification and never
        // starts the vibrator.
        new VibrationPattern("0,5a0").vibrate(context, false);

        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Invalid Vibration Pattern", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // With notifying switched off, validating the same bad text must post nothing, so the
        // count stays at the one notification from the vibrate call above.
        new VibrationPattern("0,5a0").setNotifyOnInvalid(false).validate(context);
        assertEquals(1, notifications().size());
    }

    @Test
    public void aValidPatternReachesTheVibrator() {
        // The last argument is the repeat index, read back below through getRepeat.
        new VibrationPattern("0,300,100,300").vibrate(context, false, 1);

        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 300, 100, 300}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
    }
}
