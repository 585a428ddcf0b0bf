package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Removes the captured item from the data source with removeItem. The collection passed in is not
 * used.
 */
final class ReplaceItemAction extends kotlin.b.b.l implements kotlin.b.a.m {
    final Object item;

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.replaceItem((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.a_2 replaceItem(ModelListOperations dataSource, Collection it) {
        kotlin.b.b.k.c(dataSource, "$receiver");
        kotlin.b.b.k.c(it, "it");
        return dataSource.removeItem(this.item);
    }

    ReplaceItemAction(Object item) {
        super(2);
        this.item = item;
    }
}
