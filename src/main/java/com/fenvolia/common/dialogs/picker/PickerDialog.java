/*
 * Builds labels and icons from PickerItems and shows them with Dialogs.iconAdapter. A touch maps
 * its row index back to items.get(index), and the list closes on the touch.
 */
package com.fenvolia.common.dialogs.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.dialogs.Dialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the items with their icons. Touching one passes it to onPicked; back or a touch
 * outside pass null.
 */
public class PickerDialog {
    public static AlertDialog show(Context context, String title, PickerItems items, ItemConsumer<PickerItem> onPicked) {
        List<String> labels = new ArrayList<>();
        List<Drawable> icons = new ArrayList<>();
        for (PickerItem item : items) {
            labels.add(item.getLabel());
            // With showIcons off every icon is null, so rows get no icon and no padding. With it
            // on, iconRes must be a drawable of this app, and getSizePx sets its square size.
            icons.add(items.isShowIcons() ? Dialogs.sized(context.getDrawable(item.getIconRes()), item.getSizePx()) : null);
        }
        return Dialogs.show(new AlertDialog.Builder(context).setTitle(title)
                        .setAdapter(Dialogs.iconAdapter(context, android.R.layout.select_dialog_item, labels, icons), (dialog, which) -> onPicked.run(items.get(which))),
                () -> onPicked.run(null));
    }
}
