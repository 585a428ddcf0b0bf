/*
 * Helpers for preference-screen activities: filling a multi-select list's labels and values from
 * any inputs, asking for the permission to draw over other apps, and building the runtime
 * permission list. The overlay flow is split in two. askForOverlayPermissionBecauseOfAndroid10Kt
 * launches the settings intent with overlayPermissionRequest, and handleOverlayPermissionResult,
 * called from the activity's result callback, checks the permission afterwards and shows the
 * warning if it is still missing.
 */
@file:JvmName("PreferenceActivitySingleKt")

package com.fenvolia.common.tasker

import android.app.Activity
import android.content.Intent
import android.preference.MultiSelectListPreference
import com.fenvolia.common.Util
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.common8.AndroidVersion
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.reactive.rx.util.singleInBackground
import com.fenvolia.reactive.rx.util.subscribeWithDefaultErrorHandler
import io.reactivex.Single

/**
 * Request code passed to startActivityForResult and matched in handleOverlayPermissionResult;
 * results with any other code are ignored there.
 */
private const val overlayPermissionRequest = 31

fun <T> setListPreferenceValues(
    preference: MultiSelectListPreference?,
    inputs: Array<T>,
    getValuesFunc: (T) -> ListPreferenceValue
) {

    if (preference == null) return
    // Each input is mapped once, and entries and entryValues keep the same order, so the name at
    // index i belongs to the id at index i; a null preference makes the call do nothing.
    val listPreferenceValues = inputs.map { getValuesFunc(it) }
    val entries = listPreferenceValues.map { it.name }.toTypedArray()
    val entryValues = listPreferenceValues.map { it.id }.toTypedArray()
    preference.entryValues = entryValues
    preference.entries = entries
}

private fun Activity.showNotOkOverlayPermission() = DialogRx.showOkDialog(
    this,
    "Warning",
    "${AppUtilsKt.getAppName(this)} may not work correctly without this permission"
).subscribeWithDefaultErrorHandler()

fun Activity.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe() {
    askForOverlayPermissionBecauseOfAndroid10Kt().subscribeWithDefaultErrorHandler()
}


/**
 * Resolves at once with Unit when the permission is already granted; otherwise blockingGet waits
 * for the dialog's answer inside singleInBackground.
 */
fun Activity.askForOverlayPermissionBecauseOfAndroid10Kt(): Single<Unit> =
    if (Util.canDrawOverlays()) Single.just(Unit)
    else singleInBackground {
        val ok = DialogRx.showConfirmDialog(
            this,
            "Android 10 Overlay Permission",
            "Starting on Android 10 some AutoApps (like ${AppUtilsKt.getAppName(this)}) require the permission to draw over other apps so that they can be started in the background.\n\nPlease enable the permission on the screen that appears after you click on 'OK'."
        ).blockingGet()
        // Both false and a null answer count as a refusal: the warning is shown and the settings
        // screen is not opened.
        if (ok != true) {
            showNotOkOverlayPermission()
        } else {
            startActivityForResult(Util.getOverlayPermissionIntent(), overlayPermissionRequest)
        }
    }

fun Activity.handleOverlayPermissionResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode != overlayPermissionRequest) return
    // The settings screen gives no OK result, so the permission itself decides on the warning.
    if (!Util.canDrawOverlays()) {
        showNotOkOverlayPermission()
        return
    }
}

/**
 * Built anew on each read: the command permission when shouldRequestTaskerCommandsPermission
 * allows it, the notification permission on API 33 and up, then whatever addPermissionsToRequest
 * appends to the same list.
 */
val PreferenceActivitySingle<*>.permissionsToRequest: Array<String>
    get() {
        val permissions = arrayListOf<String>()
        if (shouldRequestTaskerCommandsPermission()) permissions.add("net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND")
        if (AndroidVersion.isAtLeast(33)) permissions.add("android.permission.POST_NOTIFICATIONS")
        addPermissionsToRequest(permissions)
        return permissions.toTypedArray()
    }
