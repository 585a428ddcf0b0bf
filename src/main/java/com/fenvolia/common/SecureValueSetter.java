/*
 * Setter for SettingType.Secure: casts both arguments to String and stores the pair in
 * Settings.Secure. It returns putString's success flag, which invoke boxes as a Boolean.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SecureValueSetter extends Lambda implements Function2 {
    public static final SecureValueSetter INSTANCE = new SecureValueSetter();

    @Override
    public Object invoke(Object obj, Object value){
        return this.setValue((String)obj, (String)value);
    }

    public final boolean setValue(String key, String value) {
        return Settings.Secure.putString(AppUtilsKt.contentResolver(), key, value);
    }

    SecureValueSetter() {
        super(2);
    }
}
