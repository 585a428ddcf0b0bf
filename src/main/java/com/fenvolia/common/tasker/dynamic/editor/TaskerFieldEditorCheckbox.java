/*
 * Boolean editor that shows its input as a CheckBoxPreference; the value handling comes from
 * TaskerFieldEditorBoolean and this class only chooses the widget.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.CheckBoxPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorCheckbox extends TaskerFieldEditorBoolean<CheckBoxPreference> {
    public TaskerFieldEditorCheckbox(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    /**
     * Ignores both arguments and makes a new checkbox in the activity on each call.
     */
    @Override
    protected CheckBoxPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new CheckBoxPreference(this.context);
    }
}
