/*
 * A one-argument list operation that removes the first element equal to its item from a ModelList.
 * Because the item is typed as Object, the remove(Object) overload is chosen, never remove(int).
 */
package com.fenvolia.common.viewmodel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RemoveItemAction extends Lambda implements Function1 {
    final Object item;

    public final void apply(ModelList list) {
        list.remove(this.item);
    }

    RemoveItemAction(Object item) {
        super(1);
        this.item = item;
    }

    @Override
    public final Object invoke(Object obj) {
        apply((ModelList)obj);
        return Unit.INSTANCE;
    }
}
