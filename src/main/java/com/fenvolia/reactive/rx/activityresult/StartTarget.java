package com.fenvolia.reactive.rx.activityresult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class StartTarget {
    /**
     * Private, so instances come only through the public marker constructor.
     */
    private StartTarget(){

    }

    // Used by the subclasses in this package; the marker is always null.
    public StartTarget(DefaultConstructorMarker marker) {
        this();
    }
}
