/*
 * Connects a list view model to a RecyclerView: observeModel installs one grid layout manager,
 * then subscribes to item pages and to the list mode, whose events rebuild the adapter or change
 * the column count. Each state goes to onStateChanged and is then cleared. A touched item opens a
 * sheet of options filtered from the model, and onStop writes the scroll position into the model,
 * which showItems reads back once.
 */
package com.fenvolia.common.viewmodel

import android.app.AlertDialog
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.ViewModel
import android.databinding.ViewDataBinding
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import io.reactivex.Single

/**
 * A screen that shows its view model's items in a grid (or a list, by the model's list mode) and
 * offers the model's options for a touched item. It keeps the list position in the model's state
 * when it stops and goes back to it when the items first show.
 */
abstract class ModelActivity<TBinding : ViewDataBinding, TItemBinding : ViewDataBinding, TState : ListViewState, TModel, TItems : ModelList<TItem>, TItem, TAdapter : ModelRecyclerAdapter<TItemBinding, TModel, TItems, TItem>> :
    ViewModelActivity<TModel, TBinding, TState>()
        where TModel : ViewModel, TModel : ListViewModel<TItems, TItem, TState>, TModel : LifecycleObserver {

    abstract val modelClass: Class<TModel>
    abstract val layoutId: Int
    /** Columns of the grid. */
    abstract val spanCount: Int
    abstract val recyclerViewId: Int
    val binding: TBinding get() = dataBinding
    protected var adapter: TAdapter? = null
        private set
    private var shownItems: TItems? = null
    /**
     * Looked up on first use, so it needs the layout already set; !! throws if the id is not
     * found.
     */
    private val recyclerView by lazy { findViewById<RecyclerView>(recyclerViewId)!! }
    /**
     * One manager for the screen's whole life; list mode only changes its span count, which starts
     * at one column.
     */
    private val layoutManager by lazy { GridLayoutManager(this, 1) }

    abstract fun createAdapter(activity: ModelActivity<TBinding, TItemBinding, TState, TModel, TItems, TItem, TAdapter>, items: TItems, recyclerView: RecyclerView, actionOnClick: (TItem) -> Unit): TAdapter
    abstract fun onStateChanged(state: TState)
    /** Runs after each state is handled. */
    abstract fun clearState()
    abstract fun addViaDialog(multiple: Boolean): Single<TItems>

    override fun getViewModelClass() = modelClass
    override fun getViewLayoutResId() = layoutId
    override fun onInitialized() {}

    override fun handleState(state: TState) {
        onStateChanged(state)
        clearState()
    }

    /**
     * The layout manager is set before any subscription, so items shown at once already have it
     * and the saved scroll acts on it.
     */
    override fun observeModel(model: TModel) {
        recyclerView.layoutManager = layoutManager
        super.observeModel(model)
        onModelChanged(model)
    }

    open fun onModelChanged(model: TModel) {
        model.observeItemPages().addDestroy { showItems(it.items) }
        model.observeListMode().addDestroy {
            // A spanCount below 1 still yields one column in Grid; List always uses one.
            layoutManager.spanCount = if (it == ListMode.Grid) maxOf(spanCount, 1) else 1
            adapter?.notifyDataSetChanged()
        }
    }

    private fun showItems(items: TItems) {
        // The same list object again means its contents changed in place, so only a refresh is
        // needed.
        if (items === shownItems) {
            adapter?.notifyDataSetChanged()
            return
        }
        // Read before shownItems is set, so the saved position is restored only for the very first
        // list.
        val first = shownItems == null
        shownItems = items
        // A different list object gets a new adapter, replacing the old one on the RecyclerView.
        adapter = createAdapter(this, items, recyclerView) { showOptions(it) }.also { recyclerView.adapter = it }
        if (first) {
            val position = model.viewState.savedPosition
            layoutManager.scrollToPositionWithOffset(position.index, position.top)
        }
    }

    /**
     * The model's options that apply to the item, as a sheet; the chosen one acts on the item.
     */
    private fun showOptions(item: TItem) {
        // Keeps only the options whose shouldShow accepts this item; with none, no sheet opens.
        val options = BottomSheetOptionList(model.modelList.filter { it.shouldShow.invoke(item) })
        if (options.isEmpty()) return
        val list = RecyclerView(this).apply { layoutManager = LinearLayoutManager(this@ModelActivity) }
        val sheet = AlertDialog.Builder(this).setView(list).create()
        // The sheet is closed before the chosen action runs on the item.
        list.adapter = BottomSheetOptionsAdapter(this, options, list) {
            sheet.dismiss()
            it.actionToPerform.invoke(item)
        }
        sheet.show()
    }

    override fun onStop() {
        // NO_POSITION means no row is shown, and then the position saved earlier is kept.
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first != RecyclerView.NO_POSITION) {
            // The top is the first row's offset from the list's top edge, 0 if its view is gone;
            // row 12 scrolled 40 pixels up saves (12, -40).
            model.setSavedPosition(SavedPosition(first, layoutManager.findViewByPosition(first)?.top ?: 0))
        }
        super.onStop()
    }
}
