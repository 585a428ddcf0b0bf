/*
 * Binds the option-row layout, whose root is a LinearLayout holding the icon and name views. The
 * public constructor lets mapBindings gather the root and the two id-mapped views into an array.
 * The private constructor casts them into the base fields, tags the root with this binding and
 * marks everything dirty. There are no variables or observed fields, so setVariable and
 * onFieldChange change nothing. executeBindings only clears the flags that invalidateAll sets and
 * hasPendingBindings reads.
 */
package com.fenvolia.common.databinding;

import android.view.View;

import com.fenvolia.common.R;

public class ControlBottomSheetOptionWithBindingBindingImpl extends ControlBottomSheetOptionWithBindingBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageView, 1);
        sViewsWithIds.put(R.id.textViewName, 2);
    }
    private final android.widget.LinearLayout mboundView0;

    public ControlBottomSheetOptionWithBindingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the array size: slot 0 plus the two ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ControlBottomSheetOptionWithBindingBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used; requestRebind then schedules executeBindings, which
                // sets it back to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Every id is reported as set, while nothing is stored or bound to a view.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The layout binds no expressions: only the dirty flags are cleared.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
