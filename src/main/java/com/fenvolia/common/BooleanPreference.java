/*
 * Property delegate that backs a boolean property with a stored preference. getValue reads the key
 * built from the property, suffix and prefName, falling back to defaultValue. setValue runs the
 * optional onChange callback and then writes the new value. Both accessors go through the
 * application singleton, so CommonApplication must already be created.
 */
package com.fenvolia.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;

public final class BooleanPreference {
    private final boolean defaultValue;
    private final String suffix;
    private final String prefName;
    private final Function1<? super Boolean, Unit> onChange;

    public BooleanPreference(boolean defaultValue, String suffix, String prefName, Function1<? super Boolean, Unit> onChange) {
        this.defaultValue = defaultValue;
        this.suffix = suffix;
        this.prefName = prefName;
        this.onChange = onChange;
    }

    // Bits of mask mark the arguments that take their default values
    public BooleanPreference(boolean defaultValue, String suffix, String prefName, Function1 onChange, int mask, DefaultConstructorMarker marker) {
        // For example, mask 9 gives defaultValue false and a null callback but keeps suffix as
        // passed. prefName has no bit, so it is always taken from the caller.
        this((mask & 1) != 0 ? false : defaultValue, (mask & 2) != 0 ? "" : suffix, prefName, (mask & 8) != 0 ? (Function1) null : onChange);
    }

    public final boolean getValue(Object thisRef, KProperty<?> property) {
        return Preferences.readBoolean(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), defaultValue);
    }

    public final void setValue(Object thisRef, KProperty<?> property, boolean value) {
        Function1<? super Boolean, Unit> onChange = this.onChange;
        // The callback is optional and runs before the write, so a getValue call made inside it
        // still reads the previously stored value.
        if (onChange != null) {
            onChange.invoke(value);
        }
        Preferences.writeBoolean(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), value);
    }
}
