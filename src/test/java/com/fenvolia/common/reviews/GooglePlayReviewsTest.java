/*
 * Checks when the Google Play review prompt fires. The start counter in default shared
 * preferences, the installer package and the 50th start decide it together. startEditScreenAfter
 * seeds the counter, opens an edit screen and catches whatever the prompt reports through the main
 * thread's uncaught-exception handler. Robolectric has no Play Store, so a prompt that is allowed
 * fails with PLAY_STORE_NOT_FOUND, and the asked flag must stay false.
 */
package com.fenvolia.common.reviews;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fenvolia.common.activity.BrowseForAppTest;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.model.ReviewErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayReviewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens an edit screen after `before` earlier starts and gives what the review prompt reported
     * to the main thread's uncaught-exception handler, if anything.
     */
    private Throwable startEditScreenAfter(int before) throws InterruptedException {
        // commit writes synchronously, so the screen reads the seeded value; seeding 49 makes the
        // start made here the 50th.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("timesStartedConfigActivityTotal", before).commit();
        Thread main = getMainLooper().getThread();
        // The previous handler is kept and restored in the finally block, so code outside this
        // helper keeps the handler it had.
        Thread.UncaughtExceptionHandler previous = main.getUncaughtExceptionHandler();
        AtomicReference<Throwable> reported = new AtomicReference<>();
        main.setUncaughtExceptionHandler((thread, e) -> reported.set(e));
        try {
            Robolectric.buildActivity(BrowseForAppTest.Screen.class, new Intent("com.twofortyfouram.locale.intent.action.EDIT_CONDITION")).setup();
            // Stops at the first report or after 50 rounds of idling and 10 ms sleeps; a null
            // result then means nothing was reported.
            for (int i = 0; i < 50 && reported.get() == null; i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            main.setUncaughtExceptionHandler(previous);
        }
        return reported.get();
    }

    @Test
    public void the50thStartAsksOnlyWhenAllowedAndReportsAMissingPlayStore() throws Exception {
        // The installer is still unset, so even the 50th start must not ask.
        assertNull("not installed from Play: not asked", startEditScreenAfter(49));

        // Marks the app as installed by the Play Store package, which the prompt requires.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertNull("the 49th start: not asked yet", startEditScreenAfter(48));

        Throwable reported = startEditScreenAfter(49);
        // The cast throws ClassCastException if anything other than a ReviewException was
        // reported.
        assertEquals(ReviewErrorCode.PLAY_STORE_NOT_FOUND, ((ReviewException) reported).getErrorCode());
        // The failed request must not be recorded as an asked review.
        assertFalse(GooglePlayReviewsKt.getHasAskedToReviewOnGooglePlay(app));
    }
}
