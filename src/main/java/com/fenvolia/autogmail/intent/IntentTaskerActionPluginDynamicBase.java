/*
 * Base for this app's dynamic action plugins such as IntentDelete, typed by their input class; it
 * applies the same ag prefix and long-running service that IntentSettingBase uses for the other
 * actions.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autogmail.service.ServiceLongRunningTaskerActionAutoGMail;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class IntentTaskerActionPluginDynamicBase<TInput extends TaskerDynamicInput> extends IntentTaskerActionPluginDynamic<TInput> {
    public IntentTaskerActionPluginDynamicBase(Context context) {
        super(context);
    }

    public IntentTaskerActionPluginDynamicBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    public Class<ServiceLongRunningTaskerActionAutoGMail> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoGMail.class;
    }

    @Override
    protected String getVarNamePrefix() {
        return "ag";
    }
}
