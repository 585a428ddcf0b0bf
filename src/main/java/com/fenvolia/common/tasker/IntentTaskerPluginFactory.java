/*
 * Picks the plug-in that an incoming host intent belongs to. Subclasses implement the one-argument
 * get, and the three-argument form wraps it to log or reject intents that match no plug-in.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Makes the plug-in that an intent from the host is for, or null when it is for none.
 */
public abstract class IntentTaskerPluginFactory<TIntent extends IntentTaskerPlugin> {
    /**
     * Held for subclasses, which can use it to build the plug-ins they return.
     */
    protected Context context;

    public IntentTaskerPluginFactory(Context context) {
        this.context = context;
    }

    public abstract TIntent get(Intent intent);

    /**
     * As get(intent); an intent for no plug-in is logged when logUnknown is set, and throws
     * IllegalArgumentException when throwIfUnknown is set.
     */
    public TIntent get(Intent intent, boolean logUnknown, boolean throwIfUnknown) {
        TIntent plugin = get(intent);
        if (plugin == null && logUnknown) Log.w("TaskerPlugin", "No plug-in for " + intent);
        // The log check runs first, so with both flags set an unknown intent is logged and then
        // throws.
        if (plugin == null && throwIfUnknown) throw new IllegalArgumentException("No plug-in for " + intent);
        return plugin;
    }
}
