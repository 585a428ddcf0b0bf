/*
 * Property delegate for an int preference keyed by property, suffix and prefName. The read runs
 * inside Safe.safe and its result is cast to Integer. Writes go straight to Preferences without
 * any guard.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;

public final class IntPreference {
    private final int defaultValue;
    private final String suffix;
    private final String prefName;

    public IntPreference(int defaultValue, String suffix, String prefName) {
        this.defaultValue = defaultValue;
        this.suffix = suffix;
        this.prefName = prefName;
    }

    // Bits of mask mark the arguments that take their default values
    public IntPreference(int defaultValue, String suffix, String prefName, int mask, DefaultConstructorMarker marker) {
        // Bit 1 sets the default value to 0 and bit 2 sets the suffix to the empty string. Mask 3
        // therefore behaves like IntPreference(0, "", prefName).
        this((mask & 1) != 0 ? 0 : defaultValue, (mask & 2) != 0 ? "" : suffix, prefName);
    }

    public final int getDefaultValue() {
        return defaultValue;
    }

    public final String getSuffix() {
        return suffix;
    }

    public final String getPrefName() {
        return prefName;
    }

    public final int getValue(Object thisRef, KProperty<?> property) {
        // The lambda captures property and reads through the getters, so the key is built only
        // when Safe.safe invokes it.
        Function0<Integer> read = () -> Preferences.readInt(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, getSuffix(), getPrefName()), getDefaultValue());
        // a null result from the guarded read falls back to the default value
        Integer value = (Integer) Safe.safe(null, read, 1, null);
        return value != null ? value : defaultValue;
    }

    public final void setValue(Object thisRef, KProperty<?> property, int value) {
        Preferences.writeInt(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), value);
    }
}
