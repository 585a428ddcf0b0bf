/*
 * Holds the key strings returned by the generate call; ApiTaskerServerLicenseKt.getResult hands
 * the array back unchanged, null included.
 */
package com.fenvolia.retrofit.direct;

public final class ResponseGeneratedLicenses {
    private final String[] keys;

    public final String[] getKeys() {
        return this.keys;
    }

    public ResponseGeneratedLicenses(String[] keys) {
        super();
        this.keys = keys;
    }
}
