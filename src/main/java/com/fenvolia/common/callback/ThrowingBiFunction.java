package com.fenvolia.common.callback;

/**
 * Represents a callback.
 *
 * @param <TItem> The item provided by the callback
 */
public interface ThrowingBiFunction<TItem, TItem2, TReturn> {

    /**
     * The method containing the callback's code.
     *
     * @param item The item passed to the callback
     */
    TReturn call(TItem item, TItem2 item2) throws Exception;
}
