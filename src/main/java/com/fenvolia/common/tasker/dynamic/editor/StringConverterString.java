/*
 * Converter for String inputs: the text already is the value and the separator is not used.
 */
package com.fenvolia.common.tasker.dynamic.editor;

/**
 * Text stays as it is.
 */
public class StringConverterString extends StringConverter<String> {
    @Override
    public String convert(String value, String separator) {
        return value;
    }
}
