/*
 * Two-way text conversion for one value type; both directions take the separator so array values
 * are joined and split the same way.
 */
package com.fenvolia.common.tasker.dynamic.editor;

/**
 * Turns an input's value into the text kept in the bundle and back. Array values are joined and
 * split with the separator.
 */
public abstract class StringConverter<T> {
    public abstract T convert(String value, String separator);

    public abstract String convert(T value, String separator);
}
