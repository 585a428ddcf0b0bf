/*
 * Reports whether a license-server call succeeded; DirectPurchase changes its cached flag on a
 * response only when this is true.
 */
package com.fenvolia.retrofit.direct;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResponseTaskerServerLicense {
    private final boolean success;

    public final boolean getSuccess() {
        return this.success;
    }

    public ResponseTaskerServerLicense(boolean success) {
        super();
        this.success = success;
    }

    // A set first bit of mask replaces success with its default (true)
    public ResponseTaskerServerLicense(boolean success, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : success);
    }

    /**
     * Passes mask 1, so the false argument is replaced and success starts true.
     */
    public ResponseTaskerServerLicense() {
        this(false, 1, (DefaultConstructorMarker)null);
    }
}
