/*
 * Repository with an in-memory ModelListManager cache built lazily from createItems, while the
 * refresher type and instance stay with subclasses.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.internal.Reflection;

/**
 * Fixes the cache type to ModelListManager. CacheFactory wraps createItems.
 */
public abstract class RepositoryBaseListMemoryWithRefresher<TDataSourceRefresher extends ModelListOperations<TItem, TItems>, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<ModelListManager<TItem, TItems>, TDataSourceRefresher, TItem, TItems> {
    /**
     * Property metadata for the lazily delegated dataSourceCache.
     */
    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty)Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RepositoryBaseListMemoryWithRefresher.class), "dataSourceCache", "getDataSourceCache()Lcom/fenvolia/common/viewmodel/ModelListManager;"))};
    /**
     * Creation waits for the first getDataSourceCache call, so createItems runs after subclass
     * construction unless the cache is read earlier; lazy's default synchronized mode builds the
     * cache only once.
     */
    private final kotlin.Lazy dataSourceCacheLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0)(new CacheFactory()));

    @Override
    public ModelListManager<TItem, TItems> getDataSourceCache() {
        return (ModelListManager)this.dataSourceCacheLazy.getValue();
    }

    private final class CacheFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        CacheFactory() {
            super(0);
        }

        /**
         * Wraps the list from createItems; each repository instance calls this at most once
         * through the lazy holder.
         */
        public final ModelListManager<TItem, TItems> create() {
            return new ModelListManager(RepositoryBaseListMemoryWithRefresher.this.createItems());
        }

        @Override
        public Object invoke() {
            return this.create();
        }
    }
}
