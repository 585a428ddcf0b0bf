/*
 * Passes fixed English texts Yes and No to CustomYesNoDialog, so it follows that dialog's callback
 * rules.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * CustomYesNoDialog with the texts Yes and No.
 */
public class YesNoDialog {
    public static AlertDialog show(Activity activity, String title, String message, Runnable yes, Runnable no, Runnable cancel) {
        return CustomYesNoDialog.show(activity, title, message, "Yes", "No", yes, no, cancel);
    }
}
