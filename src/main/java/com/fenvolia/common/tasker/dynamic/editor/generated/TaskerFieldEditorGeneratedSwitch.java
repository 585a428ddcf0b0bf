/*
 * Switch widget for a Boolean input built in code rather than from an annotation;
 * TaskerFieldEditorGeneratedBoolean handles the value and this class only picks the widget.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public class TaskerFieldEditorGeneratedSwitch extends TaskerFieldEditorGeneratedBoolean<SwitchPreference> {
    public TaskerFieldEditorGeneratedSwitch(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(activity, input, configInput);
    }

    /**
     * A new switch on each call; neither argument is used.
     */
    @Override
    protected SwitchPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicGeneratedInput input) {
        return new SwitchPreference(context);
    }
}
