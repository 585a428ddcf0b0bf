/*
 * Generic RecyclerView adapter over an ArrayList of items, using an Activity for inflation and
 * resources. Subclasses supply the row layout, build the view holders and bind them. The base
 * class inflates rows into the RecyclerView without attaching them and binds items by position. It
 * also turns row clicks into calls to the optional onItemSelected callback, passing the item under
 * that row at the moment of the click.
 */
package com.fenvolia.common.viewmodel;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class ItemListAdapter<TViewHolder extends RecyclerView.ViewHolder, TItems extends ArrayList<TItem>, TItem> extends RecyclerView.Adapter<TViewHolder> {
    /**
     * Every holder created in onCreateViewHolder is appended here, and nothing in this class
     * removes them.
     */
    private final ArrayList<TViewHolder> viewHolders;
    private final Activity activity;
    private final TItems items;
    private final RecyclerView recyclerView;
    /**
     * May be null, in which case clicks are ignored.
     */
    private final kotlin.jvm.functions.Function1<TItem, kotlin.Unit> onItemSelected;

    public final Activity getActivity() {
        return this.activity;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final kotlin.jvm.functions.Function1<TItem, kotlin.Unit> getOnItemSelected() {
        return this.onItemSelected;
    }

    /**
     * Looks up the item by the holder's current adapter position. That position is negative
     * (RecyclerView.NO_POSITION) while the holder is not tied to a position, for example during
     * removal, and that case yields null.
     */
    public final TItem getItemForViewHolder(RecyclerView.ViewHolder viewHolder) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        int position = viewHolder.getAdapterPosition();
        return position < 0 ? null : this.getItem(position);
    }

    // Creates a view holder whose item view reports clicks to the selection callback.
    @Override
    public TViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = this.activity.getLayoutInflater();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(inflater, "inflater");
        View itemView = this.createItemView(inflater);
        final TViewHolder holder = this.createViewHolder(itemView);
        this.viewHolders.add(holder);
        // The item is looked up when the click happens rather than captured at creation, because
        // the holder is reused for other positions after rebinding.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (ItemListAdapter.this.getOnItemSelected() != null) {
                    TItem item = ItemListAdapter.this.getItemForViewHolder(holder);
                    // When there is no current position, or the position is past the end of items,
                    // the click is dropped.
                    if (item == null) {
                        return;
                    }

                    ItemListAdapter.this.getOnItemSelected().invoke(item);
                }

            }
        });
        return holder;
    }

    protected View createItemView(LayoutInflater inflater) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // attachToRoot is false because the RecyclerView attaches the view itself; the parent is
        // passed only so the layout's params are generated for it.
        View view = inflater.inflate(this.getItemLayoutId(), this.recyclerView, false);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(itemLayout, recyclerView, false)");
        return view;
    }

    protected abstract int getItemLayoutId();

    protected abstract TViewHolder createViewHolder(View view);

    protected abstract void bindViewHolder(TViewHolder holder, TItem item);

    // Binds the item at the position, if there is one.
    @Override
    public void onBindViewHolder(TViewHolder holder, int position) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");
        TItem item = this.getItem(position);
        if (item == null) {
            return;
        }

        this.bindViewHolder(holder, item);
    }

    protected final TItem getItem(int position) {
        // Positions at or beyond size return null instead of throwing, but a negative position
        // still reaches ArrayList.get and throws.
        return this.items.size() > position ? this.items.get(position) : null;
    }

    // Item count.
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public ItemListAdapter(Activity context, TItems items, RecyclerView recyclerView, kotlin.jvm.functions.Function1<? super TItem, kotlin.Unit> onItemSelected) {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(items, "items");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        this.activity = context;
        this.items = items;
        this.recyclerView = recyclerView;
        this.onItemSelected = (kotlin.jvm.functions.Function1)onItemSelected;
        this.viewHolders = new ArrayList();
    }
}
