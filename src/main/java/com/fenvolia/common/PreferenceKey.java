/*
 * Builds the key a delegated preference is stored under. For example, property count with suffix
 * _v gives count_v, and prefName total with the same suffix gives total_v.
 */
package com.fenvolia.common;

import kotlin.reflect.KProperty;

/**
 * The storage key of a delegated preference.
 */
public final class PreferenceKey {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /** prefName, or the property's name when there is none, followed by the suffix. */
        public String suffixName(KProperty<?> property, String suffix, String prefName) {
            // A null suffix adds nothing, rather than the text null.
            return (prefName != null ? prefName : property.getName()) + (suffix != null ? suffix : "");
        }
    }
}
