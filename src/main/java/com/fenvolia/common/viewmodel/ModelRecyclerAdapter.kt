/*
 * Base adapter for data-bound rows. createItemView inflates the layout from getItemLayoutId and
 * stores the binding in the root view's tag, the view holder reads it back from that tag, and
 * binding a row hands that binding and the item to the subclass's bindItem. Subclasses supply the
 * layout id and bindItem, and they may override createHolder or bindHolder to change how holders
 * are made or filled.
 */
package com.fenvolia.common.viewmodel

import android.app.Activity
import android.arch.lifecycle.ViewModel
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

/**
 * An adapter whose rows are data-bound layouts; each row keeps its binding in its view's tag.
 */
abstract class ModelRecyclerAdapter<TDataBinding : ViewDataBinding, TModel, TItems: ModelList<TItem>, TItem>(
    context: Activity,
    val model: TModel,
    items: TItems,
    recyclerView: RecyclerView,
    onItemSelected: (TItem) -> Unit
) : ItemListAdapter<ModelRecyclerAdapter<TDataBinding, TModel, TItems, TItem>.BindingViewHolder, TItems, TItem>(context, items, recyclerView, onItemSelected)where TModel : ViewModel{


    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding : TDataBinding

        init {
            // Precondition: itemView must come from createItemView, since the binding is read back
            // only from its tag.
            binding = (itemView.tag as TDataBinding)
            onBindingCreated(binding)
        }
    }
    override fun createViewHolder(itemView: View) = createHolder(itemView)
    override fun bindViewHolder(holder: BindingViewHolder, item: TItem) = bindHolder(holder, item)
    protected open fun createHolder(itemView: View) = BindingViewHolder(itemView)

    protected open fun bindHolder(holder: BindingViewHolder, item: TItem) = bindItem(holder.binding, item)
    protected abstract fun bindItem(binding: TDataBinding, item: TItem)

    override fun createItemView(inflater:LayoutInflater): View {
        // recyclerView is passed as parent so the row gets layout params, but attachToParent is
        // false because RecyclerView attaches rows itself.
        val binding: TDataBinding = DataBindingUtil.inflate(
            inflater, getItemLayoutId(), recyclerView, false
        )
        val itemView = binding.root
        itemView.tag = binding
        return itemView
    }

    protected fun onBindingCreated(binding: TDataBinding) {}
}
