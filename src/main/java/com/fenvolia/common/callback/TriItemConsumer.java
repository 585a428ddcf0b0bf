package com.fenvolia.common.callback;

/**
 * Represents a callback.
 *
 * @param <TItem> The item provided by the callback
 */
public interface TriItemConsumer<TItem, TItem2, TItem3> {

	/**
	 * The method containing the callback's code.
	 *
     * @param item1 First argument provided by the callback
     * @param item2 Second argument provided by the callback
     * @param item3 Third argument provided by the callback
	 */
	void accept(TItem item1, TItem2 item2, TItem3 item3);
}
