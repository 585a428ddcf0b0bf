/*
 * Base type for the image selector's binding. Its constructor takes the add button and the
 * recycler view and keeps them in public final fields, so callers reach the views without lookups.
 */
package com.fenvolia.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

/**
 * Binding for the image selector screen: the add button and the list of images. Views are fixed at construction.
 */
public abstract class ActivitySelectImagesBinding extends ViewDataBinding {
    public final Button addButton;
    public final RecyclerView recyclerView;

    protected ActivitySelectImagesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  Button addButton,
                                  RecyclerView recyclerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addButton = addButton;
        this.recyclerView = recyclerView;
    }
}
