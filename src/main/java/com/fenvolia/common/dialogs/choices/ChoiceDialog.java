/*
 * Shows the choices through ListChoices.adapter in a plain list. A touch maps its row index back
 * to the same ListChoices entry, and the list dismisses itself after the touch.
 */
package com.fenvolia.common.dialogs.choices;

import android.app.Activity;
import android.app.AlertDialog;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.dialogs.Dialogs;

/**
 * A list of the choices, numbered when numbers is set. Touching one passes it to onChoice; back or
 * a touch outside pass null.
 */
public class ChoiceDialog {
    public static AlertDialog show(Activity activity, String title, ListChoices choices, ItemConsumer<ListChoice> onChoice, boolean numbers) {
        return Dialogs.show(new AlertDialog.Builder(activity).setTitle(title)
                        .setAdapter(choices.adapter(activity, android.R.layout.select_dialog_item, numbers), (dialog, which) -> onChoice.run(choices.get(which))),
                () -> onChoice.run(null));
    }
}
