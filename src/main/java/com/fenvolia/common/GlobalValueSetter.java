/*
 * Setter for SettingType.Global: casts both arguments to String and stores the pair in
 * Settings.Global. It returns putString's success flag, which invoke boxes as a Boolean.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class GlobalValueSetter extends Lambda implements Function2 {
    public static final GlobalValueSetter INSTANCE = new GlobalValueSetter();

    @Override
    public Object invoke(Object obj, Object value){
        return this.setValue((String)obj, (String)value);
    }

    public final boolean setValue(String key, String value) {
        return Settings.Global.putString(AppUtilsKt.contentResolver(), key, value);
    }

    GlobalValueSetter() {
        super(2);
    }
}
