/*
 * Property delegate that stores a float under the key built from the property, suffix and
 * prefName. Reads return defaultValue when nothing is stored. It has no callback or transform, and
 * both accessors need CommonApplication to exist.
 */
package com.fenvolia.common;

import kotlin.reflect.KProperty;

public final class FloatPreference {
    private final float defaultValue;
    private final String suffix;
    private final String prefName;

    public FloatPreference(float defaultValue, String suffix, String prefName) {
        this.defaultValue = defaultValue;
        this.suffix = suffix;
        this.prefName = prefName;
    }

    public final float getValue(Object thisRef, KProperty<?> property) {
        return Preferences.readFloat(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), defaultValue);
    }

    public final void setValue(Object thisRef, KProperty<?> property, float value) {
        Preferences.writeFloat(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), value);
    }
}
