/*
 * Setter for SettingType.System: casts both arguments to String and stores the pair in
 * Settings.System. It returns putString's success flag, which invoke boxes as a Boolean.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SystemValueSetter extends Lambda implements Function2 {
    public static final SystemValueSetter INSTANCE = new SystemValueSetter();

    @Override
    public Object invoke(Object obj, Object value){
        return this.setValue((String)obj, (String)value);
    }

    public final boolean setValue(String key, String value) {
        return Settings.System.putString(AppUtilsKt.contentResolver(), key, value);
    }

    SystemValueSetter() {
        super(2);
    }
}
