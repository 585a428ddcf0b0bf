package com.fenvolia.common.callback;

/**
 * Represents a supplier of results.
 *
 * @param <TReturn> Return value of the callback type of the supplier
 */
public interface ThrowingSupplier<TReturn> {

    /**
     * Executes the supplier's code.
     *
     * @return Return value
     */
    TReturn call() throws Exception;
}
