/*
 * An items source whose list can also be added to, queued into, pruned or replaced, with each
 * change reporting completion as a Completable.
 */
package com.fenvolia.common.viewmodel;

import java.util.ArrayList;
import java.util.Collection;

import io.reactivex.Completable;

public interface ModelListOperations<TItem, TItems extends ArrayList<TItem>> extends ItemsSource<TItem, TItems> {
    Completable addItems(Collection<? extends TItem> collection);

    Completable queueItems(Collection<? extends TItem> collection);

    Completable removeItem(TItem t);

    Completable replaceItems(Collection<? extends TItem> collection);
}
