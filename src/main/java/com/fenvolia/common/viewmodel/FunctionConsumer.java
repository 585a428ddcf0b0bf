/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer; accept() passes each value to the
 * function and drops its result.
 */
package com.fenvolia.common.viewmodel;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class FunctionConsumer implements Consumer {
    private final Function1 function;

    FunctionConsumer(Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object obj) {
        this.function.invoke(obj);
    }
}
