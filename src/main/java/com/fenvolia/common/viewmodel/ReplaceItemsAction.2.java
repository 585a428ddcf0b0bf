package com.fenvolia.common.viewmodel;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ReplaceItemsAction extends Lambda implements Function1 {
    final Collection $items;

    public final void apply(ModelList list) {
        // Clearing first means the list ends up holding exactly the given items, in their order,
        // duplicates included.
        list.clear();
        list.addAll(this.$items);
    }

    ReplaceItemsAction(Collection collection) {
        super(1);
        this.$items = collection;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
