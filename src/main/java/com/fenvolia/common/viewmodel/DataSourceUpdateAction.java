/*
 * Turns a two-argument data-source block into a one-argument function by capturing the items. This
 * lets runWithRefresher apply to the refresher the same write that UpdateAction later applies to
 * the cache.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

final class DataSourceUpdateAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    final Collection items;
    final kotlin.jvm.functions.Function2 block;

    DataSourceUpdateAction(Collection items, kotlin.jvm.functions.Function2 block) {
            super(1);
            this.items = items;
            this.block = block;
        }

    @Override
    public Object invoke(Object dataSource) {
            return this.applyToDataSource((ModelListOperations)dataSource);
        }

    public final io.reactivex.Completable applyToDataSource(ModelListOperations it) {
            kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
            return (io.reactivex.Completable)this.block.invoke(it, this.items);
        }
}
