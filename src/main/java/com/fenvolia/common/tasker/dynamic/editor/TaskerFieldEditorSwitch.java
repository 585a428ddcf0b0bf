/*
 * Boolean editor that shows its input as a SwitchPreference; the value handling comes from
 * TaskerFieldEditorBoolean and this class only chooses the widget.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorSwitch extends TaskerFieldEditorBoolean<SwitchPreference> {
    public TaskerFieldEditorSwitch(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    /**
     * Ignores both arguments and makes a new switch in the activity on each call.
     */
    @Override
    protected SwitchPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new SwitchPreference(this.context);
    }
}
