package com.fenvolia.common.callback;

/**
 * Represents a callback.
 *
 * @param <TItem> The item provided by the callback
 */
public interface ItemConsumer<TItem> {

	/**
	 * The method containing the callback's code.
	 *
	 * @param item The item passed to the callback
	 */
	void run(TItem item);
}
