/*
 * Deleter for SettingType.Global: writes null for the key in Settings.Global and returns
 * putString's boolean, which is true when the write succeeded.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GlobalValueRemover extends Lambda implements Function1 {
    public static final GlobalValueRemover INSTANCE = new GlobalValueRemover();
    
    @Override
    public Object invoke(Object obj){
        return this.removeValue((String)obj);
    }

    public final boolean removeValue(String key) {
        return Settings.Global.putString(AppUtilsKt.contentResolver(), key, (String) null);
    }

    GlobalValueRemover() {
        super(1);
    }
}
