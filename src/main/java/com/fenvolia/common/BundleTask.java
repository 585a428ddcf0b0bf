/*
 * AsyncOperation producing a Bundle, built with a null superclass argument.
 */
package com.fenvolia.common;

import android.os.Bundle;

public class BundleTask extends AsyncOperation<Object, Void, Bundle,Object> {

    protected BundleTask() {
        super(null);
    }
}
