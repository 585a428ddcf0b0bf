/*
 * Settings screen for the condition plug-in. The parent activity inflates the preference layout
 * returned here and wraps the launching intent in an IntentCondition built for this activity.
 */
package com.fenvolia.autogmail.activity;

import android.content.Intent;

import com.fenvolia.autogmail.R;
import com.fenvolia.autogmail.intent.IntentCondition;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

/**
 * Tasker's edit screen of the Gmail event, which has no settings.
 */
public class ActivityConfigCondition extends PreferenceActivitySingle<IntentCondition> {
    @Override
    protected int getLayoutId() {
        return R.xml.config_gmail_condition;
    }

    @Override
    protected IntentCondition instantiateTaskerIntent(Intent intent) {
        return new IntentCondition(this, intent);
    }
}
