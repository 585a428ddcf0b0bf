package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to replaceItems on the data source. Used by
 * replace.
 */
final class DeleteItemsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final DeleteItemsAction INSTANCE = new DeleteItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.deleteItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable deleteItems(ModelListOperations dataSource, Collection it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.replaceItems(it);
    }

   DeleteItemsAction() {
        super(2);
    }
}
