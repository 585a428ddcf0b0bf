/*
 * Shows a two-button dialog with caller texts. A button click only dismisses, so no runs for the
 * No button, and cancel runs only for back or a touch outside, never both.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A yes button and a no button with the given texts; back or a touch outside call cancel.
 */
public class CustomYesNoDialog {
    public static AlertDialog show(Activity activity, String title, String message, String yesText, String noText, Runnable yes, Runnable no, Runnable cancel) {
        return Dialogs.show(Dialogs.builder(activity, title, message)
                .setPositiveButton(yesText, Dialogs.onClick(yes))
                .setNegativeButton(noText, Dialogs.onClick(no)), cancel);
    }
}
