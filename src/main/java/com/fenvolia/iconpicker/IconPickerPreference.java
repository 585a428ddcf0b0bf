/*
 * Preference that lets the user pick an icon by name from a list that includes every platform
 * drawable. Opening the dialog shows a separate picker list. Choosing an item stores its name and
 * closes the preference dialog, whose close handler persists the name and refreshes the summary.
 */
package com.fenvolia.iconpicker;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.fenvolia.common.CollectionUtils;
import com.fenvolia.common.DimensionUtils;
import com.fenvolia.common.dialogs.picker.PickerDialog;
import com.fenvolia.common.dialogs.picker.PickerItem;
import com.fenvolia.common.dialogs.picker.PickerItems;

import java.util.ArrayList;

public final class IconPickerPreference extends DialogPreference {
    private String value;
    private static boolean initialized;
    private Class<?> iconClass;
    /**
     * Built on first use by getIcons and kept for the life of the preference.
     */
    AndroidIconList icons;

    public IconPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private AndroidIconList getIcons() {
        if (icons == null) {
            // The list gets 0 and "ic_launcher" as its fallback, so findByName never returns null
            // here; id 0 then resolves to the launcher icon.
            icons = new AndroidIconList(0, "ic_launcher");
            if (iconClass != null) {
                IconResourceList iconsCurrent = new IconResourceList() {
                    @Override
                    public Class<?> getResourceClass() {
                        return iconClass;
                    }
                };
                if (iconsCurrent.size() > 0) {
                    icons.addAll(0, iconsCurrent);
                }
            }
        }

        return icons;

    }

    @Override
    protected View onCreateDialogView() {
        // The persisted name is read only while value is still null; after that, the in-memory
        // value is reused.
        if (value == null) value = getPersistedIcon();
        AndroidIconList icons = this.getIcons();
        IconItem selectedItem = icons.findByName(value);
        // Normalises the value: an unknown name becomes the fallback's name.
        value = selectedItem.getIconName();

        ArrayList<PickerItem> dialogItems = CollectionUtils.map(icons, iconItem -> toDialogItem(iconItem));
        PickerItems dialog = new PickerItems(dialogItems);
        dialog.setShowIcons(true);
        PickerDialog.show(getContext(), "Icons", dialog, itemSelected -> onIconSelected(itemSelected));
        // The picker is its own dialog, so the preference dialog just gets an empty view.
        return new View(getContext());
    }

    private PickerItem toDialogItem(IconItem icon) throws Exception {
        return new PickerItem(icon.getIconName()
                , icon.getIconName(), icon.resolveIconId(),
                DimensionUtils.dpToPixels(this.getContext(), 40));
    }

    private void onIconSelected(PickerItem item) {
        // A null selection leaves both the value and the dialog as they are.
        if (item == null) return;
        value = item.getValue();
        getDialog().dismiss();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The value is persisted whatever positiveResult is, so a pick counts without a confirm
        // button.
        if (shouldPersist()) persistString(value);
        notifyChanged();
    }
    @Override
    public CharSequence getSummary() {
        // Reads the persisted name, not the in-memory value, so it shows what was saved.
        return "Icon: " + getSelectedIcon().getIconName();
    }

    private String getPersistedIcon() {
        return getPersistedString("ic_launcher");
    }

    private IconItem getSelectedIcon() {
        return getIcons().findByName(getPersistedIcon());
    }
}
