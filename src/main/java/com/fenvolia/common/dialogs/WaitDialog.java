/*
 * Wraps an indeterminate, non-cancelable ProgressDialog. show builds it on the main thread, and a
 * calling background thread blocks until the dialog is up. The returned handle's dismiss is the
 * only way to close it.
 */
package com.fenvolia.common.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;

import com.fenvolia.reactive.rx.util.RxSchedulers;

/**
 * A spinning progress dialog that stays until dismiss() is called; show and dismiss from any thread.
 */
@SuppressWarnings("deprecation")
public class WaitDialog {
    private final ProgressDialog dialog;

    private WaitDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    public static WaitDialog show(Context context, String message) {
        // A dialog is made on the main thread; called from another thread, this waits for it there
        if (Looper.myLooper() != Looper.getMainLooper())
            return RxSchedulers.tokenOnMainThread().map(token -> show(context, message)).blockingGet();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Not cancelable, so back and a touch outside leave it showing until dismiss.
        dialog.setCancelable(false);
        dialog.show();
        return new WaitDialog(dialog);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
