/*
 * Holds a list scroll position as an item index plus a top offset, with value equality on both
 * fields.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SavedPosition {
    private int index;
    private int top;

    public SavedPosition() {
        this(0, 0, 3, null);
    }

    public SavedPosition(int index, int top) {
        this.index = index;
        this.top = top;
    }

    // Uses the default for each argument whose bit is set in defaultsMask.
    public SavedPosition(int index, int top, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: (5, 7, 2, null) keeps index 5 and defaults top to 0, giving (5, 0).
        this((defaultsMask & 1) != 0 ? 0 : index, (defaultsMask & 2) != 0 ? 0 : top);
    }

    public final int getIndex() {
        return this.index;
    }

    public final int getTop() {
        return this.top;
    }

    public boolean equals(Object obj) {
        // The same instance is equal at once; otherwise both fields must match.
        if (this != obj) {
            if (obj instanceof SavedPosition) {
                SavedPosition savedPosition = (SavedPosition) obj;
                if (this.index == savedPosition.index && this.top == savedPosition.top) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Example: index 2, top 5 gives 2 * 31 + 5 = 67; positions that are equal under equals
        // always share a hash.
        return (this.index * 31) + this.top;
    }

    public String toString() {
        return "SavedPosition(index=" + this.index + ", top=" + this.top + ")";
    }
}
