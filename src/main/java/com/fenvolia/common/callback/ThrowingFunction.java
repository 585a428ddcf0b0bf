package com.fenvolia.common.callback;

/**
 * Represents a callback.
 *
 * @param <TItem> The item provided by the callback
 */
public interface ThrowingFunction<TItem, TReturn> {

    /**
     * The method containing the callback's code.
     *
     * @param item The item passed to the callback
     */
    TReturn call(TItem item) throws Exception;
}
