/*
 * Base for the Tasker plugin intent services. It builds the plugin factory lazily, once per
 * service instance, and runs the foreground setup before each start request is passed on for
 * handling.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenvolia.common8.NotificationInfo;

public abstract class IntentServiceTasker<TIntent extends IntentTaskerPlugin> extends IntentServiceParallel {
    protected boolean getForceForeground() {
        return forceForeground;
    }

    private boolean forceForeground;

    protected abstract IntentTaskerPluginFactory<TIntent> getIntentFactory(Context context);

    protected abstract String getForegroundTitle();

    private IntentTaskerPluginFactory<TIntent> factory;

    protected final IntentTaskerPluginFactory<TIntent> getIntentFactoryNotNull() {
        // Created on first use with this service as the context, then reused.
        return factory == null ? (factory = getIntentFactory(this)) : factory;
    }

    public IntentServiceTasker(String name) {
        super(name);
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onStart(Intent intent, int startId) {
        // Runs before super.onStart so that the foreground setup comes ahead of handing the intent
        // on. forceForeground defaults to false.
        NotificationInfo.startForegroundServiceIfNeeded(this, getForegroundTitle(), getForceForeground(), null);
        super.onStart(intent, startId);
    }

}
