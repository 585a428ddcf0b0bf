/*
 * Keeps a list of items in memory and applies each change to it synchronously at call time,
 * returning a Completable that has already completed. The list is the one passed to the
 * constructor, obtained through a lazy delegate on first use. observeItems hands out that same
 * instance, so later changes are visible to anyone holding it.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;
import java.util.Iterator;

import io.reactivex.Completable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

public final class ModelListManager<TItem, TItems extends ModelList<TItem>> implements ModelListOperations<TItem, TItems> {
    private final Lazy itemsInMemory$delegate;

    static final /* synthetic */ KProperty[] $$delegatedProperties = {(KProperty) kotlin.jvm.internal.Reflection.property1(new PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ModelListManager.class), "itemsInMemory", "getItemsInMemory()Lcom/fenvolia/common/viewmodel/ModelList;"))};

    public final TItems getItemsInMemory() {
        return (TItems)this.itemsInMemory$delegate.getValue();
    }

    /**
     * The action runs before the Completable is created, so the change happens even if nobody
     * subscribes.
     */
    private final Completable applyAndComplete(Function1<? super TItems, Unit> action) {
        action.invoke(getItemsInMemory());
        return Completable.complete();
    }

    @Override
    public io.reactivex.Single<TItems> observeItems() {
        // just captures the current list reference, not a copy.
        return io.reactivex.Single.just(getItemsInMemory());
    }

    // Queuing does nothing for a list that is kept in memory.
    @Override
    public Completable queueItems(Collection<? extends TItem> collection) {
        return Completable.complete();
    }

    @Override
    public Completable addItems(Collection<? extends TItem> collection) {
        class AddItemsAction extends Lambda implements Function1 {
            public final void apply(TItems list) {
                // Each element goes through addItem, which skips items already present, and the
                // Completable it returns is ignored. Example: list [a] plus [a, b, b] becomes [a,
                // b].
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    ModelListManager.this.addItem((TItem)it.next());
                }
            }

            AddItemsAction() {
                super(1);
            }

            @Override
            public final Object invoke(Object obj) {
                apply((TItems)obj);
                return Unit.INSTANCE;
            }
        }

        return applyAndComplete(new AddItemsAction());
    }

    public Completable addItem(TItem addItem) {
        return applyAndComplete(new AddItemIfAbsentAction(addItem));
    }

    @Override
    public Completable replaceItems(Collection<? extends TItem> collection) {
        return applyAndComplete(new ReplaceItemsAction(collection));
    }

    @Override
    public Completable removeItem(TItem removeItem) {
        // Removes the first equal element; an item that is absent leaves the list unchanged.
        return applyAndComplete(new RemoveItemAction(removeItem));
    }

    public ModelListManager(final TItems newItems) {
        this.itemsInMemory$delegate = LazyKt.lazy(new ItemsInMemoryInitializer(newItems));
    }
}
