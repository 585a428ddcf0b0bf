/*
 * Starts the test application and checks that AutoMail is the application class, that it registers
 * itself as the CommonApplication instance and that it provides the default job manager. The test
 * then checks that starting again on the same version keeps the log. Once the stored preferences
 * are cleared, the next start clears the log.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvolia.autogmail.util.AutoMail;
import com.fenvolia.log.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonApplicationTest {
    @Test
    public void startsAutoMailWithItsJobManagerAndClearsTheLogOncePerVersion() {
        CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
        // Runs the work that startup posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(AutoMail.class, app.getClass());
        assertSame(app, CommonApplication.getInstance());
        assertNotNull(CommonApplication.getDefaultJobManager());
        // Asking for a job manager with null and an empty name returns the shared default.
        assertSame(CommonApplication.getDefaultJobManager(), app.getJobManager(null, ""));

        AppLog log = AppLog.get(app);
        log.add("test", "kept");
        app.onCreate(); // a second start of the same version
        shadowOf(Looper.getMainLooper()).idle();
        // The entry added above survives, so a repeated start of the same version leaves the log
        // alone.
        assertEquals(1, log.read().size());

        // a new version has its own run-once key, so its first start clears the log
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is gone after this start, because the earlier clear also removed the run-once
        // record.
        assertEquals(0, log.read().size());
    }
}
