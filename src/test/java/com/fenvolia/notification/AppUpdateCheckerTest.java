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
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private AppUpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppUpdateServer();
        server.start();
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

    /** Checks as if the last check was 4 days ago, and waits until count notifications are up. */
    private List<Notification> check(int count) throws InterruptedException {
        Preferences.writeLong(context, "showAppUpdates", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
        AppUpdateChecker.checkForUpdates(context);
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 200 && manager.size() < count; i++) Thread.sleep(50);
        return manager.getAllNotifications();
    }

    @Test
    public void postsTheNewestUnseenMessageOnceAndNotAgain() throws InterruptedException {
        server.setUpdate(2, "{\"dispatcher\":{\"messages\":[" + message(1, "Old") + "," + message(2, "New") + "]}}");
        List<Notification> posted = check(1);
        assertEquals(1, posted.size());
        assertEquals("New", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        GenericActionOpenUrl touch = (GenericActionOpenUrl) ServiceGenericActions.parseIntent(
                shadowOf(posted.get(0).contentIntent).getSavedIntent());
        assertEquals("https://example.org/2", touch.getUrl());

        // Same version: nothing new to show (the next check would count a second post).
        check(1);
        server.setUpdate(3, "{\"dispatcher\":{\"messages\":[" + message(1, "Old") + "," + message(2, "New") + "," + message(3, "Newer") + "]}}");
        posted = check(2);
        assertEquals(2, posted.size());
        assertEquals("Newer", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
    }
}
