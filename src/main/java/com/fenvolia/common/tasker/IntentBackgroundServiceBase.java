package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.AppResources;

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
        addBooleanKey(AppResources.StringResources.config_continuous);
        addBooleanKey(AppResources.StringResources.config_PersistentNotification);
        addStringKey(AppResources.StringResources.config_NotificationTitle);
        addStringKey(AppResources.StringResources.config_NotificationText);
        addStringKey(AppResources.StringResources.config_NotificationIcon);
        addStringKey(AppResources.StringResources.config_LedColor);
        addStringKey(AppResources.StringResources.config_LedOn);
        addStringKey(AppResources.StringResources.config_LedOff);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        appendIfNotNull(stringBlurb, "Start Service", getTaskerValue(AppResources.StringResources.config_continuous, false));
        appendIfNotNull(stringBlurb, "Persistent Notification", getTaskerValue(AppResources.StringResources.config_PersistentNotification, false));
        appendIfNotNull(stringBlurb, "Notification Title", getTaskerValue(AppResources.StringResources.config_NotificationTitle));
        super.appendToStringBlurb(stringBlurb);
    }
}
