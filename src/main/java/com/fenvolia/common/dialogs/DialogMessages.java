/*
 * Shows a one-button message. The shorter overloads pass null for the callbacks they lack, and
 * Dialogs.run skips null, so the plain overload closes with no callback at all.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with an OK button that calls ok; back or a touch outside call cancel.
 */
public class DialogMessages {
    public static AlertDialog show(Context context, String title, String message, Runnable ok, Runnable cancel) {
        return Dialogs.show(Dialogs.builder(context, title, message)
                .setPositiveButton(android.R.string.ok, Dialogs.onClick(ok)), cancel);
    }

    public static AlertDialog show(Context context, String title, String message, Runnable ok) {
        // A null cancel means back or a touch outside only close the dialog.
        return show(context, title, message, ok, null);
    }

    public static AlertDialog show(Context context, String title, String message) {
        return show(context, title, message, null, null);
    }
}
