/*
 * Binds the selector layout: a LinearLayout root holding the add button and the recycler view,
 * with no variables or expressions. The id table places each view in a fixed slot of the mapped
 * array, and the private constructor hands those slots to the base fields. invalidateAll and
 * executeBindings only set and clear the dirty flag.
 */
package com.fenvolia.common.databinding;

import android.view.View;

import com.fenvolia.common.R;

public class ActivitySelectImagesBindingImpl extends ActivitySelectImagesBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the views with ids follow in layout order.
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must agree with the casts in the private constructor: slot 1 is cast
        // to Button and slot 2 to RecyclerView.
        sViewsWithIds.put(R.id.addButton, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
    }
    private final android.widget.LinearLayout mboundView0;

    public ActivitySelectImagesBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: the root plus the two views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySelectImagesBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the flags at 0x1 after the all-ones initializer, so the first check of
        // hasPendingBindings answers true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // Cleared under the same lock that invalidateAll takes, so hasPendingBindings answers
            // false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
