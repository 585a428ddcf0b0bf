/*
 * Maps an incoming intent to one of the three Gmail action plugins; get delegates to
 * createActionPlugin, which is also public for callers that want the typed result.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

public class IntentActionFactory extends IntentTaskerActionPluginFactory {
    @Override
    public IntentTaskerPlugin get(Intent intent) {
        return createActionPlugin(intent);
    }

    public IntentActionFactory(Context context) {
        super(context);
    }

    /**
     * Checks run in the order send, get, delete, and the first type that matches wins; an intent
     * that matches none yields null, which callers of get must handle.
     */
    public IntentTaskerActionPlugin createActionPlugin(Intent intent) {
        if (IntentSendEmail.isOfType(context, intent, IntentSendEmail.class)) return new IntentSendEmail(context, intent);
        if (IntentGetEmails.isOfType(context, intent, IntentGetEmails.class)) return new IntentGetEmails(context, intent);
        if (IntentDelete.isOfType(context, intent, IntentDelete.class)) return new IntentDelete(context, intent);
        return null;
    }
}
