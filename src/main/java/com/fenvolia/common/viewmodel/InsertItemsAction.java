package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to queueItems. Used by update with a one-item
 * list.
 */
final class InsertItemsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final InsertItemsAction INSTANCE = new InsertItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.insertItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable insertItems(ModelListOperations dataSource, Collection it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.queueItems(it);
    }

   InsertItemsAction() {
        super(2);
    }
}
