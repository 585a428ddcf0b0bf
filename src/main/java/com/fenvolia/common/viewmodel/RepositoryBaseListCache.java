/*
 * Sets the refresher type to plain ModelListOperations and returns the refresher from a private
 * field, while subclasses still supply the cache and createItems.
 */
package com.fenvolia.common.viewmodel;

public abstract class RepositoryBaseListCache<TDataSourceCache extends ModelListOperations<TItem, TItems>, TItem, TItems extends ModelList<TItem>> extends RepositoryBaseList<TDataSourceCache, ModelListOperations<TItem, TItems>, TItem, TItems> {
    @Override
    public ModelListOperations<TItem, TItems> getDataSourceRefresher() {
        return this.refresher;
    }

    private ModelListOperations<TItem, TItems> refresher;
}
