/*
 * Shows an OK/Cancel dialog in which the Cancel button and a cancel both end in the same callback.
 * A button click dismisses without cancelling, so cancel runs once whichever way the user
 * declines.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * OK calls ok; Cancel, back or a touch outside call cancel.
 */
public class ConfirmDialog {
    public static AlertDialog show(Context context, String title, String message, Runnable ok, Runnable cancel) {
        return Dialogs.show(Dialogs.builder(context, title, message)
                .setPositiveButton(android.R.string.ok, Dialogs.onClick(ok))
                .setNegativeButton(android.R.string.cancel, Dialogs.onClick(cancel)), cancel);
    }
}
