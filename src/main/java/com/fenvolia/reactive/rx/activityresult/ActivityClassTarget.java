/*
 * Start target naming an Activity class plus an optional extras bundle. The launcher builds an
 * explicit Intent from the class and copies the extras in only when the bundle is non-null.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityClassTarget extends StartTarget {
    private Class<? extends Activity> activityClass;
    private Bundle extras;

    public final Class<? extends Activity> getActivityClass() {
        return this.activityClass;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public ActivityClassTarget(Class<? extends Activity> activityClass, Bundle extras) {
        super(null);
        this.activityClass = activityClass;
        this.extras = extras;
    }
}
