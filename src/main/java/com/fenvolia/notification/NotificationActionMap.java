/*
 * Maps a notification message type to the handler that posts it. Each handler builds a
 * notification from the message's title and text, then sets what touching it does from the
 * message's data map.
 */
package com.fenvolia.notification;

import android.content.ComponentName;
import android.content.Intent;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;

public class NotificationActionMap extends HashMap<String, ItemConsumer<ActionEvent>> {
    public NotificationActionMap() {
        put("urlnotification", new ItemConsumer<ActionEvent>() {
            @Override
            public void run(ActionEvent event) {
                NotificationInfo notificationInfo = createNotificationInfo(event);
                // The "url" data entry is the address opened on touch.
                notificationInfo.setTouchUrl(event.action.getData().get("url"));
                notificationInfo.notifyAutomaticType();
            }
        });
        put("activitynotification", new ItemConsumer<ActionEvent>() {
            @Override
            public void run(ActionEvent event) {
                NotificationInfo notificationInfo = createNotificationInfo(event);
                Intent intent = new Intent();
                // The "activity" entry is a class name inside this app's own package; an optional
                // "fragment" entry is carried along as an extra.
                intent.setComponent(new ComponentName(event.context.getPackageName(), event.action.getData().get("activity")));
                String fragment = event.action.getData().get("fragment");
                if (fragment != null) {
                    intent.putExtra("com.example.common.EXTRA_ACTIVITY_FRAGMENT", fragment);
                }
                notificationInfo.setAction(intent);
                notificationInfo.setActionIntentType(NotificationInfo.NotificationInfoActionType.Activity);
                notificationInfo.notifyAutomaticType();
            }
        });
    }

    public void dispatch(ActionEvent event) {
        ItemConsumer<ActionEvent> consumer = get(event.key);
        // Types with no handler are ignored.
        if (consumer != null) consumer.run(event);
    }

    public NotificationInfo createNotificationInfo(ActionEvent event) {
        // Shared by both handlers, which keep configuring the object it returns.
        return new NotificationInfo(event.context).setTitle(event.action.getTitle()).setText(event.action.getText());
    }
}
