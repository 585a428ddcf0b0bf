/*
 * Narrows the generic plug-in factory to action plug-ins; it adds only the type bound and passes
 * the context up.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

/**
 * Factory of actions. Apps that extend it without type arguments may return any IntentTaskerPlugin
 * from get(Intent).
 */
public abstract class IntentTaskerActionPluginFactory<TIntent extends IntentTaskerActionPlugin> extends IntentTaskerPluginFactory<TIntent> {
    public IntentTaskerActionPluginFactory(Context context) {
        super(context);
    }
}
