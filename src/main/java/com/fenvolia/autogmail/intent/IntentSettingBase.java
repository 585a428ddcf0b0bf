/*
 * Base for this app's non-dynamic action plugins, setting the ag variable prefix and routing
 * long-running work to ServiceLongRunningTaskerActionAutoGMail; the blurb and key overrides only
 * forward to the superclass, so subclasses can chain onto them.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autogmail.service.ServiceLongRunningTaskerActionAutoGMail;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;

public abstract class IntentSettingBase extends IntentTaskerActionPlugin {
    public IntentSettingBase(Context context) {
        super(context);
    }

    public IntentSettingBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected String getVarNamePrefix() {
        return "ag";
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        super.appendToStringBlurb(stringBlurb);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
    }

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoGMail.class;
    }

}
