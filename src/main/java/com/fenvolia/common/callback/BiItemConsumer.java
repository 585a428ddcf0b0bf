package com.fenvolia.common.callback;

/**
 * Represents a callback.
 *
 * @param <TItem> The item provided by the callback
 */
public interface BiItemConsumer<TItem, TItem2> {

	/**
	 * The method containing the callback's code.
	 *
	 * @param item The item passed to the callback
	 */
	void run(TItem item, TItem2 item2);
}
