/*
 * Checks what NotificationInfo hands to the NotificationManager, read back through Robolectric's
 * shadow. The first test covers title, text, channel (which must exist afterwards), content
 * intent, one extra action, replacement by a string id, and cancellation by that id. The second
 * covers a messaging style built from ArgsNotificationInfoMessaging's delimited strings. It also
 * forces SDK_INT to check the messaging arguments at API 24, then sets the value back.
 */
package com.fenvolia.common8;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.fenvolia.common.activity.ActivityVibrationPattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationInfoTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Gets the shadow again on each call; the posted notifications live in the manager, not in the
     * shadow reference.
     */
    private ShadowNotificationManager manager() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void postsWithChannelActionsAndExtraActionThenCancelsById() {
        Intent copy = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "boom");
        // The string id is what both posting and cancelNotification use to find the same
        // notification.
        NotificationInfo info = new NotificationInfo(context)
                .setId("Some error")
                .setTitle("AutoGmail action error")
                .setText("boom")
                .setChannelId("Errors")
                .setAction(new Intent(context, ActivityVibrationPattern.class))
                .setAction1(copy)
                .setAction1IntentType(NotificationInfo.NotificationInfoActionType.Activity)
                .setAction1Label("Copy Error")
                .setAction1Icon(android.R.drawable.ic_menu_edit);
        info.notifyAutomaticType();
        // The same id again replaces it.
        info.notifyAutomaticType();

        // Two posts under one id leave a single notification.
        assertEquals(1, manager().size());
        Notification notification = manager().getAllNotifications().get(0);
        assertEquals("AutoGmail action error", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("boom", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Errors", notification.getChannelId());
        // Posting to a channel id must also register that channel with the manager.
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("Errors"));
        assertEquals(ActivityVibrationPattern.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only action 1 was set, so exactly one action is expected.
        assertEquals(1, notification.actions.length);
        assertEquals("Copy Error", notification.actions[0].title.toString());
        Intent sent = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        // The extra action's intent carries the extras of the intent passed to setAction1.
        assertEquals("boom", sent.getStringExtra(Intent.EXTRA_TEXT));

        NotificationInfo.cancelNotification(context, "Some error");
        assertEquals(0, manager().size());
    }

    @Test
    public void messagingStyleListsItsMessages() {
        // Each delimited string is split on the comma, giving one entry per message in order; the
        // flag list marks the second message, whose sender is absent below.
        ArgsNotificationInfoMessaging args = ArgsNotificationInfoMessaging.get(false, ",",
                "Ann,Me", null, "false,true", null, null, "Lunch?,Sure", null);
        NotificationInfo info = new NotificationInfo(context).setTitle("Chat");
        info.addStyle(new MessagingNotificationStyle(info), args).notifyAutomaticType();

        Notification notification = manager().getAllNotifications().get(0);
        assertEquals(Notification.MessagingStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        Parcelable[] messages = notification.extras.getParcelableArray(Notification.EXTRA_MESSAGES);
        String[] texts = new String[messages.length];
        // Each message is stored as a Bundle whose "text" key holds its text.
        for (int i = 0; i < messages.length; i++) texts[i] = ((Bundle) messages[i]).getCharSequence("text").toString();
        assertArrayEquals(new String[]{"Lunch?", "Sure"}, texts);
        // The user's own message has no sender.
        assertEquals("Ann", ((Bundle) messages[0]).getCharSequence("sender").toString());
        assertEquals(null, ((Bundle) messages[1]).getCharSequence("sender"));

        // Messaging style is there from API 24 on.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            assertNotNull(ArgsNotificationInfoMessaging.get(false, ",", "Ann", null, null, null, null, "Hi", null));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
