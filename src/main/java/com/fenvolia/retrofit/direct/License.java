/*
 * Describes one license as a key, an android id and a name, all mutable and all nullable.
 */
package com.fenvolia.retrofit.direct;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Defines no equals, so LicenseList lookups by License match by reference only.
 */
public final class License {
    private String key;
    private String androidId;
    private String name;

    public final String getKey() {
        return this.key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getAndroidId() {
        return this.androidId;
    }

    public final void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public License(String key, String androidId, String name) {
        super();
        this.key = key;
        this.androidId = androidId;
        this.name = name;
    }

    // Each set bit of mask replaces the matching argument with its default (null)
    public License(String key, String androidId, String name, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? (String)null : key, (mask & 2) != 0 ? (String)null : androidId, (mask & 4) != 0 ? (String)null : name);
    }

    /**
     * Mask 7 sets bits 1, 2 and 4, so all three fields start null.
     */
    public License() {
        this((String)null, (String)null, (String)null, 7, (DefaultConstructorMarker)null);
    }

    /**
     * Mask 6 nulls androidId and name, keeping the key.
     */
    public License(String key) {
        this(key, (String)null, (String)null, 6, (DefaultConstructorMarker)null);
    }

    /**
     * Mask 4 nulls only the name.
     */
    public License(String key, String androidId) {
        this(key, androidId, (String)null, 4, (DefaultConstructorMarker)null);
    }
}
