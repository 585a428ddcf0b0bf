/*
 * Gives the shared query service a new IntentConditionFactory on each getIntentFactory call, so
 * service-delivered queries resolve to IntentCondition exactly as the query broadcast receiver
 * does.
 */
package com.fenvolia.autogmail.broadcastreceiver;

import android.content.Context;

import com.fenvolia.autogmail.intent.IntentConditionFactory;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;

public final class IntentServiceQuery extends com.fenvolia.common.tasker.IntentServiceQuery {
    @Override
    public IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createConditionFactory(context);
    }

    protected IntentConditionFactory createConditionFactory(Context context) {
        return new IntentConditionFactory(context);
    }
}
