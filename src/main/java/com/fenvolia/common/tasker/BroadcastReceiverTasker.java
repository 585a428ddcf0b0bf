/*
 * Shared base of the receivers. Each subclass supplies the factory that rebuilds plug-ins from the
 * host's intents, and the static helper turns a name-to-value map into the variables bundle the
 * host reads.
 */
package com.fenvolia.common.tasker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.callback.ThrowingBiFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the receivers the host broadcasts FIRE_SETTING and QUERY_CONDITION to.
 */
public abstract class BroadcastReceiverTasker extends BroadcastReceiver {
    protected abstract IntentTaskerPluginFactory<?> getIntentFactory(Context context);

    /**
     * Turns the variables the getter gives into Tasker's variables bundle ("%name" to value).
     * Variables without a value are left out unless keepNullValues is set. An exception of the
     * getter is thrown on as a RuntimeException.
     */
    public static <T extends Intent> Bundle updateTaskerVars(Context context, T plugin, ThrowingBiFunction<Context, T, HashMap<String, String>> getVars, boolean keepNullValues) {
        HashMap<String, String> vars;
        try {
            vars = getVars.call(context, plugin);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> var : vars.entrySet()) {
            // Example: {x: "1", y: null} gives %x = "1" only, and also %y = null when
            // keepNullValues is set.
            if (var.getValue() != null || keepNullValues) bundle.putString("%" + var.getKey(), var.getValue());
        }
        return bundle;
    }
}
