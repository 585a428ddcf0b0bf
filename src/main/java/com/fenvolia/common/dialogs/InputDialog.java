/*
 * Shows a single-line EditText inside a dialog and reads its text only when OK is clicked.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.fenvolia.common.callback.ItemConsumer;

/**
 * A text field filled with defaultValue. OK passes the text to ok; Cancel, back or a touch
 * outside call cancel.
 */
public class InputDialog {
    public static AlertDialog show(Activity activity, String title, String message, String defaultValue, ItemConsumer<String> ok, Runnable cancel) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        if (defaultValue != null) {
            input.setText(defaultValue);
            // Puts the cursor after the default text, so typing extends it.
            input.setSelection(defaultValue.length());
        }
        return Dialogs.show(Dialogs.builder(activity, title, message)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ok.run(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, Dialogs.onClick(cancel)), cancel);
    }
}
