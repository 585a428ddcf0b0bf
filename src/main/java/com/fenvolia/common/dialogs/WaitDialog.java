package com.fenvolia.common.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress dialog that stays until dismiss() is called, from any thread.
 */
@SuppressWarnings("deprecation")
public class WaitDialog {
    private final ProgressDialog dialog;

    private WaitDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static WaitDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return new WaitDialog(dialog);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
