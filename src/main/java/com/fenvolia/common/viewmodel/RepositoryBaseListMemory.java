/*
 * Repository whose cache is an in-memory ModelListManager built from createItems on first use,
 * with the refresher slot inherited from RepositoryBaseListCache.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.internal.Reflection;

public abstract class RepositoryBaseListMemory<TItem, TItems extends ModelList<TItem>> extends RepositoryBaseListCache {
    @Override
    public ModelListOperations getDataSourceCache() {
        // Every call returns the same lazily created manager, so all reads and writes share one
        // list.
        return (ModelListOperations)this.getMemoryCache();
    }

    /**
     * Returns what dataSourceCacheLazy yields from CacheFactory.
     */
    public ModelListManager<TItem, TItems> getMemoryCache() {
        return (ModelListManager)this.dataSourceCacheLazy.getValue();
    }

    static final kotlin.reflect.KProperty[] delegatedProperties = new kotlin.reflect.KProperty[]{(kotlin.reflect.KProperty)Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(Reflection.getOrCreateKotlinClass(RepositoryBaseListMemory.class), "dataSourceCache", "getDataSourceCache()Lcom/fenvolia/common/viewmodel/ModelListManager;"))};
    /**
     * kotlin.lazy defers createItems until the cache is first read, unless that happens during
     * construction. Its default mode synchronizes creation, so concurrent first reads still build
     * only one manager.
     */
    private final kotlin.Lazy dataSourceCacheLazy = kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0)(new CacheFactory()));

    private final class CacheFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
        CacheFactory() {
            super(0);
        }

        public final ModelListManager<TItem, TItems> create() {
            return new ModelListManager(RepositoryBaseListMemory.this.createItems());
        }

        @Override
        public Object invoke() {
            return this.create();
        }
    }
}
