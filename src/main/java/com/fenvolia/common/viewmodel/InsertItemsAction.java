package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to queueItems. Used by update with a one-item
 * list.
 */
final class InsertItemsAction extends kotlin.b.b.l implements kotlin.b.a.m {
   public static final InsertItemsAction INSTANCE = new InsertItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.insertItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.a_2 insertItems(ModelListOperations dataSource, Collection it) {
        kotlin.b.b.k.c(dataSource, "$receiver");
        kotlin.b.b.k.c(it, "it");
        return dataSource.queueItems(it);
    }

   InsertItemsAction() {
        super(2);
    }
}
