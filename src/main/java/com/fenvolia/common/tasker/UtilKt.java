/*
 * Provides two app-wide helpers: a check that posts a notification when the overlay permission is
 * missing, and a boolean setting for action error notifications exposed through a static getter
 * and setter. Both accessors pass the single KProperty held in delegatedProperties to one shared
 * BooleanPreference, which does the actual read and write.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.BooleanPreference;
import com.fenvolia.common8.NotificationInfo;

import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class UtilKt {
    private static final String overlayPermissionIdAndroid10 = "overlaypermissionsandroid10missing";


    /**
     * Returns true at once when the overlay permission is held. Otherwise it builds and posts the
     * notification under the same fixed id on every call, then returns false.
     */
    public static final boolean notifyMissingAndroid10OverlayPermission(Context context) {
        if (com.fenvolia.common.Util.hasOverlayPermission()) {
            return true;
        }
        NotificationInfo notificationInfo = new NotificationInfo(context).setId(overlayPermissionIdAndroid10);
        notificationInfo.setTitle("Android 10 Overlay Permission")
                .setText("Please click here. Starting in Android 10 " + AppUtilsKt.getAppName(context) + " needs permission to draw over other apps.")
                .setActionActivity(new GenericActionShowOverlayPermission())
                .setChannelId("Overlay Permission Android 10")
                .setPriority(2)
                .setDefaultSound()
                .setVibrationPattern("0,1000,0,2000")
                .notifyAutomaticType();
        return false;
    }

    /**
     * Created once when the class initialises, and shared by the getter and the setter below.
     */
    private static final BooleanPreference notifyTaskerActionErrorsDelegate = new BooleanPreference(true, null, "config_notify_action_errors", null, 10, null);

    public static final boolean getNotifyTaskerActionErrors() {
        return notifyTaskerActionErrorsDelegate.getValue(null, delegatedProperties[0]);
    }

    public static final void setNotifyTaskerActionErrors(boolean value) {
        notifyTaskerActionErrorsDelegate.setValue(null, delegatedProperties[0], value);
    }

    /**
     * Holds one property reference, named notifyTaskerActionErrors, at index 0, which both
     * accessors hand to the delegate.
     */
    static final KProperty[] delegatedProperties = {Reflection.mutableProperty0(new MutablePropertyReference0Impl(Reflection.getOrCreateKotlinPackage(UtilKt.class, "Fenvolia_release"), "notifyTaskerActionErrors", "getNotifyTaskerActionErrors()Z"))};
}
