/*
 * Resolves query intents to condition plugins; get delegates to createConditionPlugin.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;
import com.fenvolia.common.tasker.IntentTaskerConditionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerPlugin;

public class IntentConditionFactory extends IntentTaskerConditionPluginFactory {
    @Override
    public IntentTaskerPlugin get(Intent intent) {
        return createConditionPlugin(intent);
    }

    public IntentConditionFactory(Context context) {
        super(context);
    }

    /**
     * Only IntentCondition is recognized, with a new instance built for each matching intent; any
     * other intent yields null, so callers of get must handle a missing plugin.
     */
    public IntentTaskerConditionPlugin createConditionPlugin(Intent intent) {
        if (IntentCondition.isOfType(context, intent, IntentCondition.class)) return new IntentCondition(context, intent);
        return null;
    }
}
