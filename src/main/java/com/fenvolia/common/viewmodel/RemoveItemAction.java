package com.fenvolia.common.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Removes the first element equal to the captured item. If there is none, the list is left
 * unchanged.
 */
final class RemoveItemAction extends Lambda implements Function1 {
    final Object $removeItem;

    public final void apply(ModelList list) {
        list.remove(this.$removeItem);
    }

    RemoveItemAction(Object obj) {
        super(1);
        this.$removeItem = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
