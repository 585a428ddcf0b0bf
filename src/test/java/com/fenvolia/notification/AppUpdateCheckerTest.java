/*
 * Tests AppUpdateChecker against a local AppUpdateServer, which is started before each test and
 * stopped after it. Each check backdates the stored last-check time, calls checkForUpdates, joins
 * the threads the call started, and returns every notification posted so far in the test. The
 * server reports a version and a list of url notification messages. Only the newest message whose
 * version does not exceed the reported version is posted, and only when it has not already been
 * shown. Touching the notification parses to a GenericActionOpenUrl carrying the message's url.
 */
package com.fenvolia.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.genericactions.GenericActionOpenUrl;
import com.fenvolia.common.genericactions.ServiceGenericActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppUpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppUpdateServer();
        server.start();
        // The base url is set statically, so each test must point the checker at its own fresh
        // server before any check.
        AppUpdateChecker.setBaseUrl(server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String message(int version, String title) {
        return "{\"type\":\"urlnotification\",\"version\":" + version + ",\"title\":\"" + title
                + "\",\"text\":\"What's new\",\"data\":{\"url\":\"https://example.org/" + version + "\"}}";
    }

    /** Checks as if the last check was 4 days ago, and waits for the check's own thread to end. */
    private List<Notification> check() throws InterruptedException {
        // 4 * 24 * 3600 is computed as an int (345600), then multiplied by 1000L as a long, giving
        // 345,600,000 ms.
        Preferences.writeLong(context, "showAppUpdates", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        // Snapshots the running threads so that only threads started by this check, with the
        // default "Thread-" name prefix, are joined. Each is joined for at most 10 s. If the check
        // starts no thread, nothing is joined.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        AppUpdateChecker.checkForUpdates(context);
        for (Thread fetch : Thread.getAllStackTraces().keySet())
            if (!running.contains(fetch) && fetch.getName().startsWith("Thread-")) fetch.join(10000);
        // The shadow keeps every notification posted during the test, so counts accumulate across
        // checks.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void postsTheNewestUnseenMessageOnceAndNotAgain() throws InterruptedException {
        // The reported version is 2 and both messages qualify, but only the newer one, version 2,
        // is posted.
        server.setUpdate(2, "{\"dispatcher\":{\"messages\":[" + message(1, "Old") + "," + message(2, "New") + "]}}");
        List<Notification> posted = check();
        assertEquals(1, posted.size());
        assertEquals("New", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        GenericActionOpenUrl touch = (GenericActionOpenUrl) ServiceGenericActions.parseIntent(
                shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertEquals("https://example.org/2", touch.getUrl());

        // Same version: nothing new to show.
        assertEquals(1, check().size());
        // With version 3 reported, one more notification appears, for a total of 2, and the older
        // messages are not posted again.
        server.setUpdate(3, "{\"dispatcher\":{\"messages\":[" + message(1, "Old") + "," + message(2, "New") + "," + message(3, "Newer") + "]}}");
        posted = check();
        assertEquals(2, posted.size());
        assertEquals("Newer", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aMessageBeyondTheReportedVersionWaits() throws InterruptedException {
        // Version 1 is reported, so "Later" (version 2) is held back and "Now" is the first
        // notification.
        server.setUpdate(1, "{\"dispatcher\":{\"messages\":[" + message(1, "Now") + "," + message(2, "Later") + "]}}");
        assertEquals("Now", check().get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
