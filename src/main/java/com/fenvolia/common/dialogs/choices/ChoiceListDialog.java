/*
 * Shows the choices as radio rows and reports the first touched row.
 */
package com.fenvolia.common.dialogs.choices;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.dialogs.Dialogs;

/**
 * A single-choice list; with the choices' preselect set, the row at selectedIndex starts checked.
 * Touching a row passes its choice to onChoice and closes the dialog; back or a touch outside pass
 * null.
 */
public class ChoiceListDialog {
    public static AlertDialog show(Activity activity, String title, ListChoices choices, Integer selectedIndex, ItemConsumer<ListChoice> onChoice) {
        // -1 checks no row; preselect off or a null index both give -1, so preselect off with
        // index 2 shows no check.
        int checked = choices.isPreselect() && selectedIndex != null ? selectedIndex : -1;
        return Dialogs.show(new AlertDialog.Builder(activity).setTitle(title)
                .setSingleChoiceItems(choices.adapter(activity, android.R.layout.select_dialog_singlechoice, false), checked, (dialog, which) -> {
                    // Single-choice rows do not close the dialog on their own. Dismissing here
                    // does not cancel, so onChoice is not also passed null.
                    dialog.dismiss();
                    onChoice.run(choices.get(which));
                }), () -> onChoice.run(null));
    }
}
