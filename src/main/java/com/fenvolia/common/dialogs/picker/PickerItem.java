/*
 * Holds one immutable picker row. PickerDialog does not show value; label is the row text, and
 * iconRes with sizePx goes through Dialogs.sized only when the items' showIcons is set.
 */
package com.fenvolia.common.dialogs.picker;

/**
 * One row of a PickerDialog: the value it stands for, its label, and an icon of this app's
 * resources shown at sizePx (its own size when null).
 */
public class PickerItem {
    private final String value;
    private final String label;
    private final int iconRes;
    private final Integer sizePx;

    public PickerItem(String value, String label, int iconRes, Integer sizePx) {
        this.value = value;
        this.label = label;
        this.iconRes = iconRes;
        this.sizePx = sizePx;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Integer getSizePx() {
        return sizePx;
    }
}
