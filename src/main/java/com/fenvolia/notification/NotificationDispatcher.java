/*
 * Thin holder for the parsed message list; each method does nothing when the JSON had no messages.
 */
package com.fenvolia.notification;

import android.content.Context;

public class NotificationDispatcher {
    private NotificationMessageList messages;
    public void showLatest(Context context, int version) {
        if (messages != null) messages.showLatest(context, version);
    }

    public void dismissUpTo(Context context, int version) {
        if (messages != null)
            messages.dismissUpTo(context, version);
    }
}
