/*
 * Names the three Android settings tables. For each one, it bundles function objects that read,
 * write and delete a key, plus a factory for its manual-key set. Each constant uses the shared
 * INSTANCE objects of the matching Global, Secure or System helpers, so all users of one constant
 * share the same functions. getAll passes the constant itself to SettingsLoader.loadSettings and
 * returns that list.
 */
package com.fenvolia.common;

import android.content.Context;
import android.provider.Settings;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public enum SettingType {
    Global("global", Settings.Global.class, GlobalStringGetter.INSTANCE, GlobalValueSetter.INSTANCE, GlobalValueRemover.INSTANCE, GlobalManualKeysFactory.INSTANCE),
    Secure("secure", Settings.Secure.class, SecureStringGetter.INSTANCE, SecureValueSetter.INSTANCE, SecureValueRemover.INSTANCE, SecureManualKeysFactory.INSTANCE),
    System("system", Settings.System.class, SystemStringGetter.INSTANCE, SystemValueSetter.INSTANCE, SystemValueRemover.INSTANCE, SystemManualKeysFactory.INSTANCE);

    private final String tableName;

    private final Class<?> settingsClass;

    private final Function1<String, String> getter;

    private final Function2<String, String, Boolean> setter;

    private final Function1<String, Boolean> deleter;

    private final Function0<HashSet<String>> manualKeys;

    public final Function1<String, Boolean> getDeleter() {
        return this.deleter;
    }

    public final Function1<String, String> getGetter() {
        return this.getter;
    }

    /**
     * With the shipped helpers, each call of the returned function builds a fresh empty set.
     */
    public final Function0<HashSet<String>> getManualKeys() {
        return this.manualKeys;
    }

    public final Function2<String, String, Boolean> getSetter() {
        return this.setter;
    }

    public final Class<?> getSettingsClass() {
        return this.settingsClass;
    }

    public final String getTableName() {
        return this.tableName;
    }

    /**
     * The wildcard parameter types are cast to the exact field types. The helpers passed in all
     * take String arguments, so the casts match.
     */
    private SettingType(String tableName, Class<?> settingsClass, Function1<? super String, String> getter, Function2<? super String, ? super String, Boolean> setter, Function1<? super String, Boolean> deleter, Function0<? extends HashSet<String>> manualKeys) {
        this.tableName = tableName;
        this.settingsClass = settingsClass;
        this.getter = (Function1<String, String>)getter;
        this.setter = (Function2<String, String, Boolean>)setter;
        this.deleter = (Function1<String, Boolean>)deleter;
        this.manualKeys = (Function0<HashSet<String>>)manualKeys;
    }
    
    public final List<SettingWithType> getAll(Context context) {
        return SettingsLoader.loadSettings(context, this);
    }
}
