package com.fenvolia.common;

import kotlin.reflect.KProperty;

/**
 * This class manages preferences using property delegates.
 * The preference will be read and stored automatically using the preference helpers.
 */
public final class PreferenceDelegate<T> {

    /**
     * The last value read or written. It is reused only when cached is set.
     */
    private T value;
    private final Class<T> clzz;
    private final T defaultValue;
    private final boolean cached;
    private final String suffix;
    private final String prefName;

    /**
     * @param clzz the class of the property to manage
     * @param defaultValue the value to return in case the stored value is null
     * @param useCache whether to keep the value in memory instead of constantly reading the property from storage
     * @param suffix in case we want to store more than one of this property we can use the suffix to discern
     * @param prefName the preference location the value is stored in
     */
    public PreferenceDelegate(Class<T> clzz, T defaultValue, boolean useCache, String suffix, String prefName) {
        this.clzz = clzz;
        this.defaultValue = defaultValue;
        this.cached = useCache;
        this.suffix = suffix;
        this.prefName = prefName;
    }

    /**
     * @param property the property instance
     */
    public final T getValue(Object thisRef, KProperty<?> property) {
        // A null value is always re-read, even when cached, so a missing preference is read from
        // storage on every access.
        if (value == null || !cached) {
            value = Preferences.readObject(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), clzz);
        }
        T current = value;
        // The default is returned but not stored, so the cache stays null.
        return current == null ? defaultValue : current;
    }

    public final void setValue(Object thisRef, KProperty<?> property, T value) {
        // The cache is updated along with storage, so a cached delegate returns the new value
        // without re-reading.
        this.value = value;
        Preferences.writeObject(CommonApplication.getInstance(), PreferenceKey.Companion.suffixName(property, suffix, prefName), value);
    }
}
