/*
 * Bundle of context, handler key and message that is passed to the NotificationActionMap handlers.
 */
package com.fenvolia.notification;

import android.content.Context;

public class ActionEvent {
    public Context context;
    public String key;
    public NotificationMessage action;
}
