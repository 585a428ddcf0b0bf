package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that hands the whole collection to the data source's addItems. Used by
 * insert.
 */
final class ReplaceItemsAction extends kotlin.b.b.l implements kotlin.b.a.m {
   public static final ReplaceItemsAction INSTANCE = new ReplaceItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.replaceItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.a_2 replaceItems(ModelListOperations dataSource, Collection it) {
        kotlin.b.b.k.c(dataSource, "$receiver");
        kotlin.b.b.k.c(it, "it");
        return dataSource.addItems(it);
    }

   ReplaceItemsAction() {
        super(2);
    }
}
