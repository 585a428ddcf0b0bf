/*
 * Getter for SettingType.Global: casts the key to String and reads it from Settings.Global through
 * AppUtilsKt.contentResolver(), returning null when the key is unset.
 */
package com.fenvolia.common;

import android.provider.Settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class GlobalStringGetter extends Lambda implements Function1 {
    public static final GlobalStringGetter INSTANCE = new GlobalStringGetter();

    @Override
    public Object invoke(Object obj){
        return this.getValue((String)obj);
    }

    public final String getValue(String key) {
        return Settings.Global.getString(AppUtilsKt.contentResolver(), key);
    }

    GlobalStringGetter() {
        super(1);
    }
}
