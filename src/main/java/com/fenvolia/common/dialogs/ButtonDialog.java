/*
 * Builds and shows a configurable AlertDialog and tracks whether the user answered it. Every
 * button and the cancel path go through answer, which sets answered before running its callback.
 * The dismiss listener fires however the dialog goes away and calls autoClose only while answered
 * is still false. The static shouldShow and setShown pair keeps a once-only flag per key in the
 * default shared preferences.
 */
package com.fenvolia.common.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * A message with a positive button (ok) and optional negative and neutral buttons (closeOrCancel).
 * When cancelable, back or a touch outside also call closeOrCancel. If the dialog goes away in any
 * other way (dismissed by code, its activity finishing), autoClose is called.
 */
@SuppressWarnings("deprecation")
public class ButtonDialog {
    /**
     * Prefixed onto each key to keep the flags apart from other entries in the default
     * preferences; key "Welcome" is stored as "ButtonDialogShown:Welcome".
     */
    private static final String SHOWN_PREFIX = "ButtonDialogShown:";
    private final Activity activity;
    private final String title;
    private final String positiveText;
    private final String message;
    private final boolean cancelable;
    private final Runnable autoClose;
    private final Runnable ok;
    private final Runnable closeOrCancel;
    private final String negativeText;
    private final String neutralText;
    /**
     * Never reset, so a second show() of the same instance after an answer never calls autoClose.
     */
    private boolean answered;

    public ButtonDialog(Activity activity, String title, String positiveText, String message, boolean cancelable, Runnable autoClose,
                        Runnable ok, Runnable closeOrCancel, String negativeText, String neutralText) {
        this.activity = activity;
        this.title = title;
        this.positiveText = positiveText;
        this.message = message;
        this.cancelable = cancelable;
        this.autoClose = autoClose;
        this.ok = ok;
        this.closeOrCancel = closeOrCancel;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
    }

    /**
     * False once setShown was called for this key (the title of a dialog shown once).
     */
    public static boolean shouldShow(Context context, String key) {
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHOWN_PREFIX + key, false);
    }

    public static void setShown(Context context, String key) {
        // apply writes to disk in the background, while the in-memory preferences already hold
        // true, so a shouldShow call right after returns false.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SHOWN_PREFIX + key, true).apply();
    }

    public AlertDialog show() {
        AlertDialog.Builder builder = Dialogs.builder(activity, title, message)
                .setCancelable(cancelable)
                .setOnDismissListener(dialog -> {
                    if (!answered) Dialogs.run(autoClose);
                });
        // A null positiveText falls back to the platform's OK string, so the positive button is
        // always present.
        String positive = positiveText != null ? positiveText : activity.getString(android.R.string.ok);
        builder.setPositiveButton(positive, (dialog, which) -> answer(ok));
        if (negativeText != null) builder.setNegativeButton(negativeText, (dialog, which) -> answer(closeOrCancel));
        if (neutralText != null) builder.setNeutralButton(neutralText, (dialog, which) -> answer(closeOrCancel));
        // Cancel also goes through answer, so back or a touch outside run closeOrCancel and not
        // autoClose.
        return Dialogs.show(builder, () -> answer(closeOrCancel));
    }

    private void answer(Runnable callback) {
        answered = true;
        Dialogs.run(callback);
    }
}
