package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to replaceItems on the data source. Used by
 * replace.
 */
final class DeleteItemsAction extends kotlin.b.b.l implements kotlin.b.a.m {
   public static final DeleteItemsAction INSTANCE = new DeleteItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.deleteItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.a_2 deleteItems(ModelListOperations dataSource, Collection it) {
        kotlin.b.b.k.c(dataSource, "$receiver");
        kotlin.b.b.k.c(it, "it");
        return dataSource.replaceItems(it);
    }

   DeleteItemsAction() {
        super(2);
    }
}
