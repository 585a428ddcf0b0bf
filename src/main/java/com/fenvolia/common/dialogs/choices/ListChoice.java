/*
 * Holds one immutable choice row. getIconUri returns text that IconUri.parse reads, and null or
 * unreadable text gives a row with no icon.
 */
package com.fenvolia.common.dialogs.choices;

/**
 * One row of a choice list: an id that tells the choice apart, the label shown and an optional
 * IconUri text for its icon.
 */
public class ListChoice {
    private final String id;
    private final String label;
    private final String iconUri;

    public ListChoice(String id, String label, String iconUri) {
        this.id = id;
        this.label = label;
        this.iconUri = iconUri;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUri() {
        return iconUri;
    }
}
