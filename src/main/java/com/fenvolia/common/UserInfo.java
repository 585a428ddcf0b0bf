/*
 * Holds an optional email, which is null when none is given.
 */
package com.fenvolia.common;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
final class UserInfo {
    private final String email;

    public final String getEmail() {
        return this.email;
    }

    public UserInfo() {
        this((String)null, 1, null);
    }
    
    public UserInfo(String email) {
        this.email = email;
    }

    /**
     * Bit 1 of mask replaces email with null. The no-arg constructor passes mask 1, so its email
     * is null.
     */
    public UserInfo(String email, int mask, DefaultConstructorMarker param) {
        this((mask & 1) != 0 ? (String)null : email);
    }
}
