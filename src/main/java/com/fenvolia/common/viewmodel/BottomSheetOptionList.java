/*
 * A ModelList of BottomSheetOption values whose lookup and removal by Object first check the
 * argument's type. An argument that is not a BottomSheetOption gives false or -1 without looking
 * at the list. A matching one goes through the typed method to ArrayList's equals-based search.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

public final class BottomSheetOptionList<TItem> extends ModelList<BottomSheetOption<TItem>> {
    public boolean containsItem(BottomSheetOption bottomSheetOption) {
        return super.contains(bottomSheetOption);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof BottomSheetOption) {
            return containsItem((BottomSheetOption)obj);
        }
        return false;
    }

    public int indexOfItem(BottomSheetOption bottomSheetOption) {
        return super.indexOf(bottomSheetOption);
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof BottomSheetOption) {
            return indexOfItem((BottomSheetOption)obj);
        }
        return -1;
    }

    public int lastIndexOfItem(BottomSheetOption bottomSheetOption) {
        return super.lastIndexOf(bottomSheetOption);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof BottomSheetOption) {
            return lastIndexOfItem((BottomSheetOption)obj);
        }
        return -1;
    }

    public boolean removeItem(BottomSheetOption bottomSheetOption) {
        return super.remove(bottomSheetOption);
    }

    /**
     * Only the object overload is narrowed; remove(int) still goes through ModelList.removeAt.
     */
    @Override
    public final boolean remove(Object obj) {
        if (obj instanceof BottomSheetOption) {
            return removeItem((BottomSheetOption)obj);
        }
        return false;
    }

    /**
     * Mask 3 sets both defaults: an empty id and a fresh empty list.
     */
    public BottomSheetOptionList() {
        super(null, null, 3, null);
    }

    /**
     * Mask 1 defaults only the id; the given collection becomes the initial contents.
     */
    public BottomSheetOptionList(Collection<BottomSheetOption<TItem>> c) {
        super(null, c, 1, null);
    }
}
