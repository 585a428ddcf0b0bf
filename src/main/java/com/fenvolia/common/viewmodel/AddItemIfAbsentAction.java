/*
 * A one-argument list operation that appends its item to a ModelList only when the list holds no
 * equal element yet, so repeated calls with the same item leave a single copy.
 */
package com.fenvolia.common.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AddItemIfAbsentAction extends Lambda implements Function1 {
    final Object item;

    public final void apply(ModelList list) {
        if (!list.contains(this.item)) {
            list.add(this.item);
        }
    }

    AddItemIfAbsentAction(Object item) {
        super(1);
        this.item = item;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
