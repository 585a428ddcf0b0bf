/*
 * Supplies the helpers every dialog here is built from. builder sets title and message, onClick
 * and show wrap Runnables through run so that null callbacks are skipped, and sized with
 * iconAdapter sets icon bounds and draws the icons in list rows. Callers build with builder, add
 * buttons with onClick, then finish with show, which also attaches the cancel callback.
 */
package com.fenvolia.common.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shared pieces of the dialogs: plain AlertDialogs whose buttons, list items and cancel call the
 * callbacks they are given. A null callback does nothing.
 */
public final class Dialogs {
    private Dialogs() {
    }

    public static AlertDialog.Builder builder(Context context, String title, String message) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public static void run(Runnable callback) {
        if (callback != null) callback.run();
    }

    public static DialogInterface.OnClickListener onClick(Runnable callback) {
        return (dialog, which) -> run(callback);
    }

    /**
     * Shows the dialog. Back or a touch outside it calls cancel.
     */
    public static AlertDialog show(AlertDialog.Builder builder, Runnable cancel) {
        // Only a cancel reaches this listener; a dismiss after a button click or by code does not
        // call it.
        return builder.setOnCancelListener(dialog -> run(cancel)).show();
    }

    /**
     * The icon drawn sizePx square, or at its own size when sizePx is null.
     */
    public static Drawable sized(Drawable icon, Integer sizePx) {
        if (icon != null) {
            // Bounds are required because setCompoundDrawablesRelative draws with the drawable's
            // existing bounds; sizePx 120 gives 0,0,120,120.
            icon.setBounds(0, 0, sizePx != null ? sizePx : icon.getIntrinsicWidth(), sizePx != null ? sizePx : icon.getIntrinsicHeight());
        }
        return icon;
    }

    /**
     * Rows of the given layout (one with a text1 TextView) showing each label after its icon (see
     * sized). A null icon shows none.
     */
    public static ListAdapter iconAdapter(Context context, int layout, List<String> labels, List<Drawable> icons) {
        return new ArrayAdapter<String>(context, layout, android.R.id.text1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast needs the layout's root to be the text1 TextView itself, as in
                // select_dialog_item.
                TextView view = (TextView) super.getView(position, convertView, parent);
                Drawable icon = icons.get(position);
                view.setCompoundDrawablesRelative(icon, null, null, null);
                // Padding is a quarter of the icon width: a 120 px icon gets 30 px between it and
                // the label.
                view.setCompoundDrawablePadding(icon == null ? 0 : icon.getBounds().width() / 4);
                return view;
            }
        };
    }
}
