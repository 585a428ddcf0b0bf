package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.PreferenceScreen;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

/**
 * A sub-screen for an IsScreen input; the edit screen puts the inputs that follow it on it.
 */
public class TaskerFieldEditorScreen extends TaskerFieldEditor<Void, PreferenceScreen> {
    public TaskerFieldEditorScreen(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(Void.class, context, inputMethod, parentObject);
    }

    @Override
    protected PreferenceScreen getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return this.context.getPreferenceManager().createPreferenceScreen(this.context);
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return inputMethod.getTaskerInput().IsScreen();
    }

    @Override
    protected void setScreenPreference(Void value) {
    }

    @Override
    protected void setPreferenceValue(Void value) {
    }

    @Override
    protected Void getPreferenceValueSpecific() {
        return null;
    }
}
