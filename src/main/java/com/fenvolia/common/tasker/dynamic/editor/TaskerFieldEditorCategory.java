/*
 * Editor that picks IsCategory inputs and shows them as a PreferenceCategory, relying on
 * TaskerFieldEditorNoInput for the parts that carry no value.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.PreferenceCategory;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

/**
 * A heading for an IsCategory input; the edit screen puts the inputs that follow it under it. Like a no-input editor, it carries no value.
 */
public class TaskerFieldEditorCategory extends TaskerFieldEditorNoInput {
    public TaskerFieldEditorCategory(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    /**
     * Both arguments are ignored; each call makes a new, empty category in the activity.
     */
    @Override
    protected PreferenceCategory getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new PreferenceCategory(this.context);
    }

    /**
     * Chosen by the IsCategory flag alone, whatever the method returns.
     */
    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return inputMethod.getTaskerInput().IsCategory();
    }
}
