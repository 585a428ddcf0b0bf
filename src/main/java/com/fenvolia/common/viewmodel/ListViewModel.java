/*
 * Contract for a view model that exposes a list of items with loading, empty and list-mode
 * streams, plus selection and scale state, and holds a BottomSheetOptionList beside the items.
 */
package com.fenvolia.common.viewmodel;

import java.util.Collection;

public interface ListViewModel<TItems extends ModelList<TItem>, TItem, TViewState extends ListViewState> extends ViewStateHost<TViewState> {

    String keyOf(TItem t);

    boolean isGridMode();

    boolean isListMode();

    BottomSheetOptionList<TItem> getModelList();

    boolean isEmpty();

    boolean isSelecting();

    io.reactivex.Observable<Boolean> observeEmpty();

    io.reactivex.Observable<ItemsResult<TItems>> observeItemPages();

    io.reactivex.Observable<ListMode> observeListMode();

    io.reactivex.Observable<Boolean> observeLoading();

    void reload();

    void setItems(Collection<? extends TItem> collection);

    void setModelList(BottomSheetOptionList<TItem> modelList);

    void setSavedPosition(SavedPosition position);

    void setScale(float f);

    public final static class ModelListFactory {
        /**
         * Creates an empty option list, registers it with the view model through setModelList and
         * returns that same instance, so the caller and the view model share one list.
         */
        public static <TItems extends ModelList<TItem>, TItem, TViewState extends ListViewState> BottomSheetOptionList<TItem> createModelList(final ListViewModel<TItems, TItem, TViewState> listViewModel) {
            BottomSheetOptionList<TItem> createList = new BottomSheetOptionList<>();
            listViewModel.setModelList(createList);
            return createList;
        }
    }
}
