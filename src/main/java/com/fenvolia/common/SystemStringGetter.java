/*
 * Getter for SettingType.System: reads the key from Settings.System through
 * AppUtilsKt.appContext()'s resolver, not contentResolver() as the System setter does. It returns
 * null when the key is unset.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SystemStringGetter extends Lambda implements Function1 {
    public static final SystemStringGetter INSTANCE = new SystemStringGetter();

    @Override
    public Object invoke(Object obj){
        return this.getValue((String)obj);
    }
    
    public final String getValue(String key) {
        return Settings.System.getString(AppUtilsKt.appContext().getContentResolver(), key);
    }

    SystemStringGetter() {
        super(1);
    }
}
