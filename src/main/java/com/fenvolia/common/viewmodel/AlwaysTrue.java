/*
 * Singleton one-argument function that ignores its input and returns true, the default shouldShow
 * predicate for BottomSheetOption.
 */
package com.fenvolia.common.viewmodel;

final class AlwaysTrue extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
   public static final AlwaysTrue INSTANCE = new AlwaysTrue();

    @Override
    public Object invoke(Object value) {
        return this.alwaysTrue(value);
    }

    public final boolean alwaysTrue(Object it) {
        return true;
    }

   AlwaysTrue() {
        super(1);
    }
}
