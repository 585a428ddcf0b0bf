/*
 * Forms the body of the delete call: the keys to remove and a secret, both fixed once built.
 */
package com.fenvolia.retrofit.direct;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestDeleteLicenses {
    private final String[] keys;
    private final String secret;

    public final String[] getKeys() {
        return this.keys;
    }

    public final String getSecret() {
        return this.secret;
    }

    /**
     * Stores both as given, with no check for null or empty keys.
     */
    public RequestDeleteLicenses(String[] keys, String secret) {
        super();
        this.keys = keys;
        this.secret = secret;
    }

    // Each set bit of mask replaces the matching argument with its default (null)
    public RequestDeleteLicenses(String[] keys, String secret, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (String[])null : keys, (mask & 2) != 0 ? (String)null : secret);
    }

    /**
     * Mask 3 nulls both keys and secret.
     */
    public RequestDeleteLicenses() {
        this((String[])null, (String)null, 3, (DefaultConstructorMarker)null);
    }

    /**
     * Mask 2 keeps the keys and nulls the secret.
     */
    public RequestDeleteLicenses(String[] keys) {
        this(keys, (String)null, 2, (DefaultConstructorMarker)null);
    }
}
