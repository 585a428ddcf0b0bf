package com.fenvolia.common.viewmodel;

import kotlin.reflect.KProperty;

/**
 * Holds a value that reading consumes. A second read gives null until it is set again.
 */
public final class OneShotDelegate<T> {
    private T value;

    // Returns the stored value once, then clears it.
    public final T getValue(Object obj, KProperty<?> property) {
        T t = this.value;
        this.value = null;
        return t;
    }

    public final void setValue(Object obj, KProperty<?> property, T t) {
        this.value = t;
    }
}
