/*
 * Immutable flag telling whether a notification style was applied.
 */
package com.fenvolia.common8;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StyleResult {
    private final boolean shown;

    public StyleResult(boolean shown) {
        this.shown = shown;
    }

    public StyleResult(boolean shown, int mask, DefaultConstructorMarker defaults) {
        // Bit 1 of mask forces shown to false; the no-argument constructor passes mask 1, so it
        // always yields false.
        this((mask & 1) != 0 ? false : shown);
    }

    public final boolean getShown() {
        return shown;
    }

    public StyleResult() {
        this(false, 1, null);
    }
}
