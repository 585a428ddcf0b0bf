package com.fenvolia.common.viewmodel;

import kotlin.b.b.y;

public abstract class RepositoryBaseListMemory<TItem, TItems extends SavedPositionList<TItem>> extends RepositoryBaseListCache {
    @Override
    public ModelListOperations getDataSourceCache() {
        return (ModelListOperations)this.getMemoryCache();
    }

    /**
     * Returns what dataSourceCacheLazy yields from CacheFactory. The delegatedProperties entry is
     * read but not used for the lookup.
     */
    public DataSourceListInMemory<TItem, TItems> getMemoryCache() {
        kotlin.f lazy = this.dataSourceCacheLazy;
        kotlin.reflect.h property = delegatedProperties[0];
        return (DataSourceListInMemory)lazy.a();
    }

    static final kotlin.reflect.h[] delegatedProperties = new kotlin.reflect.h[]{(kotlin.reflect.h)y.a(new kotlin.b.b.w(y.b(RepositoryBaseListMemory.class), "dataSourceCache", "getDataSourceCache()Lcom/fenvolia/common/viewmodel/DataSourceListInMemory;"))};
    private final kotlin.f dataSourceCacheLazy = kotlin.g.a((kotlin.b.a.a_2)(new CacheFactory()));

    private final class CacheFactory extends kotlin.b.b.l implements kotlin.b.a.a_2 {
        CacheFactory() {
            super(0);
        }

        public final DataSourceListInMemory<TItem, TItems> create() {
            // Wraps the collection returned by the subclass's createItems in an in-memory data
            // source.
            return new DataSourceListInMemory(RepositoryBaseListMemory.this.createItems());
        }

        @Override
        public Object invoke() {
            return this.create();
        }
    }
}
