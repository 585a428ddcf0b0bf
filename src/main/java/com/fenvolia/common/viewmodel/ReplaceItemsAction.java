package com.fenvolia.common.viewmodel;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Two actions under one name. INSTANCE is the shared stateless action that hands the whole
 * collection to the data source's addItems (used by insert). Built with a collection, it replaces
 * a list's items with that collection (used by ModelListManager.replaceItems).
 */
final class ReplaceItemsAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2, Function1 {
   public static final ReplaceItemsAction INSTANCE = new ReplaceItemsAction();
    final Collection items;

    @Override
    public Object invoke(Object dataSource, Object items) {
        return this.addItems((ModelListOperations)dataSource, (Collection)items);
    }

    public final io.reactivex.Completable addItems(ModelListOperations dataSource, Collection it) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(dataSource, "$receiver");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(it, "it");
        return dataSource.addItems(it);
    }

   ReplaceItemsAction() {
        super(2);
        this.items = null;
    }

    public final void apply(ModelList list) {
        // Clearing first means the list ends up holding exactly the given items, in their order,
        // duplicates included.
        list.clear();
        list.addAll(this.items);
    }

    ReplaceItemsAction(Collection collection) {
        super(1);
        this.items = collection;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
