/*
 * Supplies the shared fire receiver with this app's action factory, so incoming fire broadcasts
 * become the send, get or delete actions that IntentActionFactory recognizes.
 */
package com.fenvolia.autogmail.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autogmail.intent.IntentActionFactory;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public class BroadcastReceiverFire extends com.fenvolia.common.tasker.BroadcastReceiverFire {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createActionFactory(context);
    }

    protected IntentActionFactory createActionFactory(Context context) {
        return new IntentActionFactory(context);
    }
}
