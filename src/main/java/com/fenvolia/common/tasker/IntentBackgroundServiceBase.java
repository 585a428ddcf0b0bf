/*
 * Adds to the action plug-in the stored settings of a background service: whether it runs, its
 * persistent notification's title, text and icon, and the LED colour and on/off timing. Only the
 * first three appear in the summary.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;

/**
 * Action that starts or stops a background service, with the settings of its persistent
 * notification and LED (edited in ActivityConfigBackgroundServiceBase).
 */
public abstract class IntentBackgroundServiceBase extends IntentTaskerActionPlugin {
    public IntentBackgroundServiceBase(Context context) {
        super(context);
    }

    public IntentBackgroundServiceBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        // Registered as booleans, so getTaskerValue with a default parses them even when the host
        // stored them as text.
        addBooleanKey(R.string.config_continuous);
        addBooleanKey(R.string.config_PersistentNotification);
        addStringKey(R.string.config_NotificationTitle);
        addStringKey(R.string.config_NotificationText);
        addStringKey(R.string.config_NotificationIcon);
        addStringKey(R.string.config_LedColor);
        addStringKey(R.string.config_LedOn);
        addStringKey(R.string.config_LedOff);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        // A missing value counts as false, and the boolean appendIfNotNull shows the name only
        // when the value is true.
        appendIfNotNull(stringBlurb, "Start Service", getTaskerValue(R.string.config_continuous, false));
        appendIfNotNull(stringBlurb, "Persistent Notification", getTaskerValue(R.string.config_PersistentNotification, false));
        appendIfNotNull(stringBlurb, "Notification Title", getTaskerValue(R.string.config_NotificationTitle));
        // The parent's summary lines follow these.
        super.appendToStringBlurb(stringBlurb);
    }
}
