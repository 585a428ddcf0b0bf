/*
 * Getter for SettingType.Secure: reads the key from Settings.Secure through
 * AppUtilsKt.appContext()'s resolver, not contentResolver() as the Secure setter does. It returns
 * null when the key is unset.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SecureStringGetter extends Lambda implements Function1 {
    public static final SecureStringGetter INSTANCE = new SecureStringGetter();

    @Override
    public Object invoke(Object obj){
        return this.getValue((String)obj);
    }
    
    public final String getValue(String key) {
        return Settings.Secure.getString(AppUtilsKt.appContext().getContentResolver(), key);
    }

    SecureStringGetter() {
        super(1);
    }
}
