package com.fenvolia.autogmail.intent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.fenvolia.autogmail.standin.GmailStandIn;
import com.fenvolia.autogmail.util.GmailApi;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.example.TaskerHost;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.google.android.gms.auth.StandInAccounts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInNeededTest {
    private final TaskerHost host = new TaskerHost();
    private GmailStandIn gmail;

    @Before
    public void setUp() throws Exception {
        gmail = TaskerHost.startGmail();
    }

    @After
    public void tearDown() {
        gmail.stop();
    }

    /**
     * Looks through every notification the shadowed NotificationManager holds and returns the
     * first one titled "Sign In Needed", or null if there is none.
     */
    private Notification signInNeeded() {
        for (Notification notification : shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if ("Sign In Needed".equals(notification.extras.getString(Notification.EXTRA_TITLE))) return notification;
        }
        return null;
    }

    /**
     * A failure is any result code above 1 together with an %errmsg variable.
     */
    private static void assertFailed(Intent done) {
        assertTrue(done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0) > 1);
        assertNotNull(done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE).getString("%errmsg"));
    }

    @Test
    public void withNoAccountActionsFailAndPostTheSignInNotificationThatSignsIn() throws Exception {
        // The edited Intent is kept so that the same configuration can be fired again after
        // sign-in.
        Intent send = host.edit("Send Email", null, Map.of("to", "bob@example.com", "text", "Hello"));
        assertFailed(host.fire(send));
        assertFailed(host.fire(host.edit("Delete", null, Map.of("thread", "t1"))));

        Notification notification = signInNeeded();
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith("sign in to Gmail. Click here."));
        StandInAccounts.setAccount(host.app, TaskerHost.ACCOUNT, "Me");
        // Rebuilds the action saved in the notification's PendingIntent and runs it directly, as
        // tapping the notification would.
        ServiceGenericActions.parseIntent(shadowOf(notification.contentIntent).getSavedIntent()).execute(host.app);
        // The host keeps running until GmailApi reports the account, so the final send can't start
        // before sign-in has finished.
        host.runUntil(() -> TaskerHost.ACCOUNT.equals(RxGoogleAuth.getAccountForService(GmailApi.class)));
        assertEquals(-1, host.fire(send).getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
    }
}
