/*
 * Base type for a layout binding whose only view is the root; it passes its arguments to
 * ViewDataBinding and adds no fields.
 */
package com.fenvolia.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding for a layout with only its root view. Views are fixed at construction.
 */
public abstract class ActivityAdapterBindingBinding extends ViewDataBinding {
    protected ActivityAdapterBindingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
