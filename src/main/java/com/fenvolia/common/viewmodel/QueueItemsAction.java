/*
 * invoke casts its plain Object arguments to a ModelListOperations and a Collection and returns
 * the Completable of queueItems, so an argument of another type fails with ClassCastException.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to queueItems. Used by update with a one-item
 * list.
 */
final class QueueItemsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final QueueItemsAction INSTANCE = new QueueItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.queueItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable queueItems(ModelListOperations dataSource, Collection it) {
        // Both arguments are null-checked first, throwing before the source is called.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.queueItems(it);
    }

   QueueItemsAction() {
        // Declares the function's arity of two.
        super(2);
    }
}
