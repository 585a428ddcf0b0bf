/*
 * Converts between text and Boolean for dynamic inputs by delegating to Util, passing null as the
 * fallback and ignoring the separator.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.Util;

public class StringConverterBoolean extends StringConverter<Boolean> {
    @Override
    public Boolean convert(String value, String separator) {
        return Util.parseBoolean(value, (Boolean) null);
    }

    @Override
    public String convert(Boolean value, String separator) {
        return Util.booleanToString(value);
    }
}
