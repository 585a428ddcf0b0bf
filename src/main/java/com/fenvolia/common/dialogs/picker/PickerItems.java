/*
 * A list of PickerItem with a showIcons flag, false unless set, that PickerDialog checks for every
 * row.
 */
package com.fenvolia.common.dialogs.picker;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of a PickerDialog. Icons are shown only when showIcons is set.
 */
public class PickerItems extends ArrayList<PickerItem> {
    private boolean showIcons;

    public PickerItems(Collection<PickerItem> items) {
        super(items);
    }

    public boolean isShowIcons() {
        return showIcons;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }
}
