/*
 * Property delegate for a long preference. getValue reads the stored value or defaultValue and
 * passes it through customGetter before returning it. setValue stores the raw value, so the
 * getter's transform applies on every read and is never persisted.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.KProperty;

public final class LongPreference {
    private final long defaultValue;
    private final String suffix;
    private final String prefName;
    private final Function1<? super Long, Long> customGetter;

    public LongPreference(long defaultValue, String suffix, String prefName, Function1<? super Long, Long> customGetter) {
        this.defaultValue = defaultValue;
        this.suffix = suffix;
        this.prefName = prefName;
        this.customGetter = customGetter;
    }

    // Bits of mask mark the arguments that take their default values
    public LongPreference(long defaultValue, String suffix, String prefName, Function1 customGetter, int mask, DefaultConstructorMarker marker) {
        // Bit 8 substitutes the identity function, so when customGetter is omitted reads return
        // the stored value unchanged. Bits 1 and 2 give 0L and an empty suffix.
        this((mask & 1) != 0 ? 0L : defaultValue, (mask & 2) != 0 ? "" : suffix, prefName, (mask & 8) != 0 ? (Function1) LongIdentity.INSTANCE : customGetter);
    }

    public final long getValue(Object thisRef, KProperty<?> property) {
        long value = Preferences.readLong(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), defaultValue);
        // customGetter is invoked without a null check, so the primary constructor must receive a
        // non-null function.
        return customGetter.invoke(value);
    }

    public final void setValue(Object thisRef, KProperty<?> property, long value) {
        Preferences.writeLong(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), value);
    }
}
