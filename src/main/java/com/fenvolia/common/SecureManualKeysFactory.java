/*
 * Manual-keys factory for SettingType.Secure. Each invoke builds a new empty HashSet, so no two
 * calls share one set.
 */
package com.fenvolia.common;

import java.util.HashSet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SecureManualKeysFactory extends Lambda implements Function0 {
    public static final SecureManualKeysFactory INSTANCE = new SecureManualKeysFactory();

    @Override
    public Object invoke(){
        return this.newManualKeySet();
    }
    
    public final HashSet<String> newManualKeySet() {
        return new HashSet<String>();
    }

    SecureManualKeysFactory() {
        super(0);
    }
}
