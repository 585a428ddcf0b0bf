/*
 * Immutable wrapper around one items value; unlike ItemsEvent it carries no page and no error.
 */
package com.fenvolia.common.viewmodel;

/**
 * A page of items for a list screen to show.
 */
public final class ItemsResult<TItems> {
    private final TItems items;

    public ItemsResult(TItems items) {
        this.items = items;
    }

    public final TItems getItems() {
        return this.items;
    }
}
