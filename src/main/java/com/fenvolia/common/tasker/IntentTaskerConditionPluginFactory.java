/*
 * Narrows the generic plug-in factory to condition plug-ins; it adds only the type bound and
 * passes the context up.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

/**
 * Factory of conditions. Apps that extend it without type arguments may return any
 * IntentTaskerPlugin from get(Intent).
 */
public abstract class IntentTaskerConditionPluginFactory<TIntent extends IntentTaskerConditionPlugin> extends IntentTaskerPluginFactory<TIntent> {
    public IntentTaskerConditionPluginFactory(Context context) {
        super(context);
    }
}
