/*
 * Shows a message dialog built by Dialogs. With showButtons false it has no buttons, so only back
 * or a touch outside, which Dialogs.show routes to cancel, close it with a callback.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A message closed with back or a touch outside (cancel), and, when showButtons is set, with OK
 * (ok) or Cancel (cancel).
 */
public class AutoResultDialog {
    public static AlertDialog show(Activity activity, String title, String message, boolean showButtons, Runnable ok, Runnable cancel) {
        AlertDialog.Builder builder = Dialogs.builder(activity, title, message);
        if (showButtons) {
            builder.setPositiveButton(android.R.string.ok, Dialogs.onClick(ok))
                    .setNegativeButton(android.R.string.cancel, Dialogs.onClick(cancel));
        }
        return Dialogs.show(builder, cancel);
    }
}
