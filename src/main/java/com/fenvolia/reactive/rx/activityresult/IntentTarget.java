/*
 * Start target that wraps a ready-made Intent, which the launcher passes on as the same object.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;

public final class IntentTarget extends StartTarget {

    private final Intent intent;

    public IntentTarget(Intent intent) {
        super(null);
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }
}
