/*
 * Base type for the selected-image binding. A subclass finds the ImageView and the path TextView
 * in the inflated layout and passes them to the constructor, with the root and observed-field
 * count. Both views are then exposed as public fields.
 */
package com.fenvolia.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binding for one selected image: the image and its path. Views are fixed at construction.
 */
public abstract class ControlSelectedImageBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView textViewPath;

    protected ControlSelectedImageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  ImageView image,
                                  TextView textViewPath) {
        super(_bindingComponent, _root, _localFieldCount);
        this.image = image;
        this.textViewPath = textViewPath;
    }
}
