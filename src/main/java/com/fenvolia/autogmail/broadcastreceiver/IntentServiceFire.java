/*
 * Gives the shared fire service a new IntentActionFactory on each getIntentFactory call, so
 * service-delivered fire intents resolve to the same actions as the fire broadcast receiver.
 */
package com.fenvolia.autogmail.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autogmail.intent.IntentActionFactory;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public final class IntentServiceFire extends com.fenvolia.common.tasker.IntentServiceFire {
    @Override
    public IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createActionFactory(context);
    }

    protected IntentActionFactory createActionFactory(Context context) {
        return new IntentActionFactory(context);
    }
}
