package com.fenvolia.common.viewmodel;

import java.util.Collection;

/**
 * Binds the items to a two-argument block, so runWithRefresher can apply it with only the data
 * source.
 */
final class DataSourceUpdateAction extends kotlin.b.b.l implements kotlin.b.a.b_2 {
    final Collection items;
    final kotlin.b.a.m block;

    DataSourceUpdateAction(Collection items, kotlin.b.a.m block) {
            super(1);
            this.items = items;
            this.block = block;
        }

    @Override
    public Object invoke(Object dataSource) {
            return this.applyToDataSource((ModelListOperations)dataSource);
        }

    public final io.reactivex.a_2 applyToDataSource(ModelListOperations it) {
            kotlin.b.b.k.c(it, "it");
            return (io.reactivex.a_2)this.block.invoke(it, this.items);
        }
}
