/*
 * Closed result type for a repository stream: Items carries the current list and, for paged loads,
 * its page number, while Error carries the failure, a message and optionally the items held at the
 * time. The second constructor of each subclass takes a bit mask naming which arguments to replace
 * with their defaults.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * What a repository reports on its stream: the items it now holds, or an error.
 */
public abstract class ItemsEvent<TItems> {
    /**
     * Private, so only the nested Items and Error can extend it and a consumer handles just those
     * two.
     */
    private ItemsEvent() {
    }

    public static final class Items<TItems> extends ItemsEvent<TItems> {
        private final TItems items;
        /**
         * The page these items are, or null when they are the whole list.
         */
        private final Integer page;

        public Items(TItems items, Integer page) {
            this.items = items;
            this.page = page;
        }

        // Mask bit 2 leaves out the page.
        public Items(TItems items, Integer page, int mask, DefaultConstructorMarker marker) {
            // Mask 2 with page 3 gives a null page, while mask 0 keeps 3; other bits are ignored.
            this(items, (mask & 2) != 0 ? null : page);
        }

        public final TItems getItems() {
            return this.items;
        }

        public final Integer getPage() {
            return this.page;
        }
    }

    public static final class Error<TItems> extends ItemsEvent<TItems> {
        private final Throwable error;
        private final String message;
        /**
         * The items held when the error came, or null when unknown.
         */
        private final TItems items;

        public Error(Throwable error, String message, TItems items) {
            this.error = error;
            this.message = message;
            this.items = items;
        }

        // Mask bit 2 leaves out the message (the error's own is used), bit 4 the items.
        public Error(Throwable error, String message, TItems items, int mask, DefaultConstructorMarker marker) {
            // With mask 6 the message becomes error.getMessage() and the items null; with mask 4
            // the given message stays but the items are dropped.
            this(error, (mask & 2) != 0 ? error.getMessage() : message, (mask & 4) != 0 ? null : items);
        }

        public final Throwable getError() {
            return this.error;
        }

        public final String getMessage() {
            return this.message;
        }

        public final TItems getItems() {
            return this.items;
        }
    }
}
