/*
 * Editor that picks IsScreen inputs and shows them as a nested PreferenceScreen, relying on
 * TaskerFieldEditorNoInput because a screen carries no value.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.PreferenceScreen;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

/**
 * A sub-screen for an IsScreen input; the edit screen puts the inputs that follow it on it. Like a no-input editor, it carries no value.
 */
public class TaskerFieldEditorScreen extends TaskerFieldEditorNoInput {
    public TaskerFieldEditorScreen(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    /**
     * Made through the activity's PreferenceManager, since PreferenceScreen offers no public
     * constructor; each call gives a new screen.
     */
    @Override
    protected PreferenceScreen getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return this.context.getPreferenceManager().createPreferenceScreen(this.context);
    }

    /**
     * Chosen by the IsScreen flag alone, whatever the method returns.
     */
    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return inputMethod.getTaskerInput().IsScreen();
    }
}
