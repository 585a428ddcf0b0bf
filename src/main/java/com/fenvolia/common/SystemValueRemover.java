/*
 * Deleter for SettingType.System: writes null for the key in Settings.System and returns
 * putString's boolean, which is true when the write succeeded.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SystemValueRemover extends Lambda implements Function1 {
    public static final SystemValueRemover INSTANCE = new SystemValueRemover();

    @Override
    public Object invoke(Object obj){
        return this.removeValue((String)obj);
    }
    
    public final boolean removeValue(String key) {
        return Settings.System.putString(AppUtilsKt.contentResolver(), key, (String) null);
    }

    SystemValueRemover() {
        super(1);
    }
}
