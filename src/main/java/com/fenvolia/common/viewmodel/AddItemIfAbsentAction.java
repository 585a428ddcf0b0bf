package com.fenvolia.common.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class AddItemIfAbsentAction extends Lambda implements Function1 {
    final Object $addItem;

    public final void apply(ModelList list) {
        // The equals-based contains check stops a second equal item from being added.
        if (!list.contains(this.$addItem)) {
            list.add(this.$addItem);
        }
    }

    AddItemIfAbsentAction(Object obj) {
        super(1);
        this.$addItem = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
