/*
 * A list of ListChoice that also carries the preselect flag. Its adapter method turns the entries
 * into labels and icons for Dialogs.iconAdapter, and the choice dialogs map a touched index back
 * through get(index).
 */
package com.fenvolia.common.dialogs.choices;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.fenvolia.common.DimensionUtils;
import com.fenvolia.common.dialogs.Dialogs;
import com.fenvolia.common.dialogs.icons.IconUri;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a choice dialog. With preselect set, ChoiceListDialog shows its selected index as
 * checked.
 */
public class ListChoices extends ArrayList<ListChoice> {
    private boolean preselect;

    public boolean isPreselect() {
        return preselect;
    }

    public void setPreselect(boolean preselect) {
        this.preselect = preselect;
    }

    /**
     * Rows of the given layout with each label (numbered from 1 when numbers is set) and its icon.
     */
    android.widget.ListAdapter adapter(Context context, int layout, boolean numbers) {
        List<String> labels = new ArrayList<>();
        List<Drawable> icons = new ArrayList<>();
        // Every icon is drawn 40 dp square, converted to pixels once for the whole list.
        Integer sizePx = DimensionUtils.dpToPixels(context, 40);
        for (ListChoice choice : this) {
            // labels.size() before the add gives the 1-based number: the first choice becomes "1.
            // " plus its label.
            labels.add(numbers ? (labels.size() + 1) + ". " + choice.getLabel() : choice.getLabel());
            IconUri icon = IconUri.parse(choice.getIconUri());
            // A null or unreadable iconUri, a missing package or a missing drawable all leave a
            // null icon.
            icons.add(icon == null ? null : Dialogs.sized(icon.loadDrawable(context), sizePx));
        }
        return Dialogs.iconAdapter(context, layout, labels, icons);
    }
}
