/*
 * Base type for a bottom-sheet option row binding. A subclass finds the row's ImageView and
 * TextView in the inflated layout and hands them to the constructor, with the root and its
 * observed-field count. Callers then reach both views through the public fields.
 */
package com.fenvolia.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for one bottom-sheet option row: its icon and its text. Views are fixed at construction.
 */
public abstract class ControlBottomSheetOptionWithBindingBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final TextView textViewName;

    protected ControlBottomSheetOptionWithBindingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  ImageView imageView,
                                  TextView textViewName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.textViewName = textViewName;
    }
}
