/*
 * Kotlin function object that returns its numeric argument unchanged as a long. LongPreference
 * uses its shared INSTANCE as the default getter.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class LongIdentity extends Lambda implements Function1 {
    public static final LongIdentity INSTANCE = new LongIdentity();

    @Override
    public Object invoke(Object value) {
        return invoke(((Number) value).longValue());
    }

    LongIdentity() {
        super(1);
    }

    public final long invoke(long value) {
        return value;
    }
}
