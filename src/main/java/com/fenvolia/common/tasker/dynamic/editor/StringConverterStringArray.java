/*
 * Converts between one separator-delimited string and a string array, splitting and joining
 * through Util with the caller's separator.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterStringArray extends StringConverter<String[]> {
    @Override
    public String[] convert(String value, String separator) {
        return Util.splitStrings(value, separator);
    }

    @Override
    public String convert(String[] value, String separator) {
        return Util.joinStrings(value, separator);
    }
}
