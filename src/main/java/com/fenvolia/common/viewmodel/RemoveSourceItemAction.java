/*
 * Function value that, given a data source and a collection, removes the item fixed at
 * construction and returns that Completable; each item needs its own instance.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Removes the captured item from the data source with removeItem. The collection passed in is not
 * used.
 */
final class RemoveSourceItemAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * Passed to removeItem as it is; unlike the two arguments it is never null-checked.
     */
    final Object item;

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.removeItem((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable removeItem(ModelListOperations dataSource, Collection it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.removeItem(this.item);
    }

    RemoveSourceItemAction(Object item) {
        super(2);
        this.item = item;
    }
}
