/*
 * Runs a Kotlin block and turns any Throwable it throws into onError's result, or into null.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class Safe {
    private Safe() {
    }

    /**
     * Returns block's value; when it throws, onError's value for the error, or null without
     * onError. Mask bit 1 means no onError.
     */
    public static Object safe(Function1 onError, Function0 block, int mask, Object marker) {
        try {
            return block.invoke();
        } catch (Throwable e) {
            // With bit 1 of mask set, onError is ignored even when one is passed. With mask 0 and
            // a null onError the result is also null.
            return (mask & 1) == 0 && onError != null ? onError.invoke(e) : null;
        }
    }
}
