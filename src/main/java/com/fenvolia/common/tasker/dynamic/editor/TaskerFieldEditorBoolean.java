/*
 * Base for two-state editors of boolean inputs, keeping the checked state both in the widget and
 * in a boolean setting under the editor key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.TwoStatePreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditor<Boolean, TPreference> {
    public TaskerFieldEditorBoolean(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(Boolean.class, context, inputMethod, parentObject);
    }

    @Override
    protected void setScreenPreference(Boolean value) {
        // A missing value is saved as false, whereas setPreferenceValue leaves the widget
        // untouched for null.
        if (value == null)
            value = false;
        Prefs.setBoolean(context, this.getKey(), value);
    }

    @Override
    protected void setPreferenceValue(Boolean value) {
        if (value == null)
            return;
        preference.setChecked(value);
    }

    @Override
    protected Boolean getPreferenceValueSpecific() {
        return preference.isChecked();
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Also accepts primitive boolean, which Boolean.class.isAssignableFrom rejects.
        return super.isRightType(inputMethod) || inputMethod.getType().equals(boolean.class);
    }
}
