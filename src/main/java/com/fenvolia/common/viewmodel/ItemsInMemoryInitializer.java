/*
 * A no-argument function that returns the list it was built with; ModelListManager hands it to a
 * lazy delegate, so the lazily produced list is that same instance.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ItemsInMemoryInitializer extends Lambda implements Function0 {
    final ModelList items;

    ItemsInMemoryInitializer(ModelList modelList) {
        super(0);
        this.items = modelList;
    }

    @Override
    public final Object invoke() {
        return getItems();
    }

    public final ModelList getItems() {
        return this.items;
    }
}
