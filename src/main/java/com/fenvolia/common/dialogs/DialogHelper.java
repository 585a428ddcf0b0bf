/*
 * Builds an AlertDialog directly, without Dialogs, so no cancel callback is set.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain dialogs that call back a Runnable.
 */
public class DialogHelper {
    /**
     * Shows title and message with OK and Cancel. Only OK runs onOk. Call on the main thread.
     */
    public static void showConfirmDialog(Activity activity, String title, String message, Runnable onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onOk.run())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
