/*
 * Base for this app's condition plugins, setting the ag variable prefix, the event flag and the
 * configuration activity that IntentCondition inherits and then declares again.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autogmail.activity.ActivityConfigCondition;
import com.fenvolia.common.tasker.IntentTaskerConditionPlugin;

import java.util.HashMap;

public abstract class IntentConditionBase extends IntentTaskerConditionPlugin {
    public IntentConditionBase(Context context) {
        super(context);
    }

    public IntentConditionBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigCondition.class;
    }

    /**
     * Empty and without a super call, so none of the superclass's keys are added and conditions
     * carry no configuration keys from here.
     */
    @Override
    protected void addKeysToList() {
    }

    @Override
    protected boolean isEvent() {
        return true;
    }

    @Override
    protected String getVarNamePrefix() {
        return "ag";
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        super.appendToStringBlurb(stringBlurb);
    }

    /**
     * Returns false unless a subclass overrides it; IntentCondition keeps it false.
     */
    @Override
    public boolean isConditionSatisfied() {
        return false;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localValues) {
        super.fillLocalVarsAndValues(localValues);
    }
}
