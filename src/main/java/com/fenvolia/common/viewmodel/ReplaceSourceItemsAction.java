/*
 * invoke casts its arguments to ModelListOperations and Collection and returns the Completable of
 * replaceItems; because it captures nothing, INSTANCE is the only instance needed.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Shared stateless action that passes the collection to replaceItems on the data source. Used by
 * replace.
 */
final class ReplaceSourceItemsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
   public static final ReplaceSourceItemsAction INSTANCE = new ReplaceSourceItemsAction();

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.replaceItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable replaceItems(ModelListOperations dataSource, Collection it) {
        // Null-checks run first, so a null source or collection throws before replaceItems is
        // reached.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.replaceItems(it);
    }

   ReplaceSourceItemsAction() {
        super(2);
    }
}
