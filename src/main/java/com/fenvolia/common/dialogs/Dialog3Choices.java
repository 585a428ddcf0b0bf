/*
 * Maps the three options onto AlertDialog's neutral, negative and positive slots in that order. A
 * button click dismisses without cancelling, so at most one of the four callbacks runs per dialog.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Three buttons, shown left to right as one, two and three, each calling its own callback; back
 * or a touch outside call cancel.
 */
public class Dialog3Choices {
    public static AlertDialog show(Context context, String title, String message, String optionOne, String optionTwo, String optionThree,
                                   Runnable one, Runnable two, Runnable three, Runnable cancel) {
        return Dialogs.show(Dialogs.builder(context, title, message)
                .setNeutralButton(optionOne, Dialogs.onClick(one))
                .setNegativeButton(optionTwo, Dialogs.onClick(two))
                .setPositiveButton(optionThree, Dialogs.onClick(three)), cancel);
    }
}
