package com.fenvolia.common.viewmodel;

import kotlin.b.b.y;

/**
 * Fixes the cache type to DataSourceListInMemory. This class does not implement
 * getDataSourceCache, so subclasses must. CacheFactory wraps createItems.
 */
public abstract class RepositoryBaseListMemoryWithRefresher<TDataSourceRefresher extends ModelListOperations<TItem, TItems>, TItem, TItems extends SavedPositionList<TItem>> extends RepositoryBaseList<DataSourceListInMemory<TItem, TItems>, TDataSourceRefresher, TItem, TItems> {
    static final kotlin.reflect.h[] delegatedProperties = new kotlin.reflect.h[]{(kotlin.reflect.h)y.a(new kotlin.b.b.w(y.b(RepositoryBaseListMemoryWithRefresher.class), "dataSourceCache", "getDataSourceCache()Lcom/fenvolia/common/viewmodel/DataSourceListInMemory;"))};
    private final kotlin.f dataSourceCacheLazy = kotlin.g.a((kotlin.b.a.a_2)(new CacheFactory()));

    private final class CacheFactory extends kotlin.b.b.l implements kotlin.b.a.a_2 {
        CacheFactory() {
            super(0);
        }

        public final DataSourceListInMemory<TItem, TItems> create() {
            return new DataSourceListInMemory(RepositoryBaseListMemoryWithRefresher.this.createItems());
        }

        @Override
        public Object invoke() {
            return this.create();
        }
    }
}
