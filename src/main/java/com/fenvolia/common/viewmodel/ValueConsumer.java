/*
 * Adapts a Kotlin one-argument function to an RxJava Consumer, passing each received value to the
 * function and discarding the result.
 */
package com.fenvolia.common.viewmodel;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

final class ValueConsumer implements Consumer {
    private final Function1 function;

    ValueConsumer(final Function1 function) {
        this.function = function;
    }

    @Override
    public final void accept(Object it) {
        this.function.invoke(it);
    }
}
