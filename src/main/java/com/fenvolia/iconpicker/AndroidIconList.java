/*
 * Lists the platform's built-in drawables by pointing the reflective scan of IconResourceList at
 * android.R.drawable.
 */
package com.fenvolia.iconpicker;

import android.R;

public class AndroidIconList extends IconResourceList {
    public AndroidIconList() {
    }

    public AndroidIconList(int resourceId, String resourceName) {
        super(resourceId, resourceName);
    }

    @Override
    public Class<R.drawable> getResourceClass() {
        return R.drawable.class;
    }
}
