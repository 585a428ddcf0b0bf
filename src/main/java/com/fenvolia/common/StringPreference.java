/*
 * Property delegate for a string preference keyed by property, suffix and prefName. Reads go
 * through Safe.safe and return defaultValue when the stored value is null or empty. Writes pass
 * the value through an optional transform first. The original value is stored when there is no
 * transform or it returns null.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;

public class StringPreference {
    private final String defaultValue;
    private final String suffix;
    private final String prefName;
    private final Function1<? super String, String> transform;

    public StringPreference(String defaultValue, String suffix, String prefName, Function1<? super String, String> transform) {
        this.defaultValue = defaultValue;
        this.suffix = suffix;
        this.prefName = prefName;
        this.transform = transform;
    }

    // Bits of mask mark the arguments that take their default values
    public StringPreference(String defaultValue, String suffix, String prefName, Function1 transform, int mask, DefaultConstructorMarker marker) {
        // Bit 1 gives a null default, bit 2 an empty suffix and bit 8 no transform. prefName is
        // always taken as passed.
        this((mask & 1) != 0 ? (String) null : defaultValue, (mask & 2) != 0 ? "" : suffix, prefName, (mask & 8) != 0 ? (Function1) null : transform);
    }

    public final String getSuffix() {
        return suffix;
    }

    public final String getPrefName() {
        return prefName;
    }

    public final String getValue(Object thisRef, KProperty<?> property) {
        // The key is built through the getters inside the lambda, when Safe.safe calls it.
        Function0<String> read = () -> Preferences.readString(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, getSuffix(), getPrefName()));
        String value = (String) Safe.safe(null, read, 1, null);
        if (value == null) {
            value = defaultValue;
        }
        // an empty stored value also yields the default value
        return (value == null || value.length() == 0) ? defaultValue : value;
    }

    public final void setValue(Object thisRef, KProperty<?> property, String value) {
        Function1<? super String, String> transform = this.transform;
        String stored;
        // The assignment inside the condition runs only when transform is non-null. For example, a
        // trimming transform stores "abc" for " abc", and a null result falls back to the
        // untransformed value.
        if (transform == null || (stored = transform.invoke(value)) == null) {
            stored = value;
        }
        Preferences.writeString(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), stored);
    }
}
