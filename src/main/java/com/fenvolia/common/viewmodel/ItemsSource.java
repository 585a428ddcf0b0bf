/*
 * Supplies a whole list of items as a single-value RxJava stream.
 */
package com.fenvolia.common.viewmodel;

import java.util.ArrayList;

public interface ItemsSource<TItem, TItems extends ArrayList<TItem>> {
    io.reactivex.Single<TItems> observeItems();
}
