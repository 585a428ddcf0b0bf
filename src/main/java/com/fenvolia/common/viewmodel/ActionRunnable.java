/*
 * Adapts a Kotlin no-argument function to an RxJava Action, so run() calls the wrapped function
 * and throws away whatever it returns.
 */
package com.fenvolia.common.viewmodel;

import io.reactivex.functions.Action;
import kotlin.jvm.functions.Function0;

final class ActionRunnable implements Action {
    private final Function0 action;

    ActionRunnable(final Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
