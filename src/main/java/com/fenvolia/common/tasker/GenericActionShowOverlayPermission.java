/*
 * Generic action whose execute opens a blank activity through runWithActivityRx and runs the
 * overlay permission request inside it.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityRunnerKt;
import com.fenvolia.reactive.rx.util.UtilRxKt;

import kotlin.Unit;

/**
 * Run from the "Android 10 Overlay Permission" notification: asks for the permission on a blank
 * activity, which stays open until the user has answered.
 */
public class GenericActionShowOverlayPermission extends GenericAction {
    @Override
    public void execute(Context context) {
        // The success value is ignored; errors go to the shared default error handler.
        UtilRxKt.subscribeWithDefaultErrorHandler(
                ActivityRunnerKt.runWithActivityRx(PreferenceActivitySingleKt::askForOverlayPermissionBecauseOfAndroid10Kt),
                unit -> Unit.INSTANCE);
    }
}
