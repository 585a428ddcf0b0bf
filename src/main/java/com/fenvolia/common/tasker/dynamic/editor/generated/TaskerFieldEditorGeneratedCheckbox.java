/*
 * Checkbox widget for a Boolean input built in code rather than from an annotation;
 * TaskerFieldEditorGeneratedBoolean handles the value and this class only picks the widget.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.CheckBoxPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public class TaskerFieldEditorGeneratedCheckbox extends TaskerFieldEditorGeneratedBoolean<CheckBoxPreference> {
    public TaskerFieldEditorGeneratedCheckbox(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(activity, input, configInput);
    }

    /**
     * A new checkbox on each call; neither argument is used.
     */
    @Override
    protected CheckBoxPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicGeneratedInput input) {
        return new CheckBoxPreference(context);
    }
}
