/*
 * The single condition plugin built by IntentConditionFactory; it reports itself as an event,
 * names ActivityConfigCondition as its editor, and otherwise defers to IntentConditionBase.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autogmail.activity.ActivityConfigCondition;

import java.util.HashMap;

public class IntentCondition extends IntentConditionBase {
    public IntentCondition(Context context) {
        super(context);
    }

    public IntentCondition(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigCondition.class;
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
    }

    @Override
    protected boolean isEvent() {
        return true;
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        super.appendToStringBlurb(stringBlurb);
    }

    /**
     * Always false, so evaluating this condition never reports it as met.
     */
    @Override
    public boolean isConditionSatisfied() {
        return false;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localValues) {
        // Adds no variables of its own; whatever IntentConditionBase's superclass fills is all
        // that is set.
        super.fillLocalVarsAndValues(localValues);
    }
}
