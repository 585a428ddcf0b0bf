/*
 * Abstract data-binding holder for a layout with a RecyclerView and a toolbar view. The subclass
 * finds both views and passes them to this constructor, which keeps them as public final fields
 * for callers.
 */
package com.fenvolia.reactive.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ActivityListBinding extends ViewDataBinding {
    public final RecyclerView listView;
    public final View toolbar;

    protected ActivityListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  RecyclerView listView, View toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
        this.toolbar = toolbar;
    }
}
