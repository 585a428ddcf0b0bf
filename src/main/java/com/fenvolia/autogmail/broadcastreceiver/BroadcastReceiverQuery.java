/*
 * Hands the shared query receiver an IntentConditionFactory, so each query broadcast is matched
 * against the one condition type that factory knows, IntentCondition, or yields null.
 */
package com.fenvolia.autogmail.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autogmail.intent.IntentConditionFactory;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public class BroadcastReceiverQuery extends com.fenvolia.common.tasker.BroadcastReceiverQuery {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createConditionFactory(context);
    }

    protected IntentConditionFactory createConditionFactory(Context context) {
        return new IntentConditionFactory(context);
    }
}
