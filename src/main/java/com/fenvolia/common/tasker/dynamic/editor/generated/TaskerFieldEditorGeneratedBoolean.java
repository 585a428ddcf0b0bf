/*
 * Shared base for the checkbox and switch editors of generated inputs. It stores a Boolean under
 * the editor's key in Prefs and reads and writes the two-state preference's checked flag.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.TwoStatePreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public abstract class TaskerFieldEditorGeneratedBoolean<TPreference extends TwoStatePreference> extends TaskerFieldEditorGenerated<Boolean, TPreference> {
    public TaskerFieldEditorGeneratedBoolean(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(Boolean.class, activity,input, configInput);
    }

    @Override
    protected void setScreenPreference(Boolean value) {
        // A null value is stored as false, so the key always holds a boolean.
        if (value == null)
            value = false;
        Prefs.put(context,getKey(), value);
    }

    @Override
    protected void setPreferenceValue(Boolean value) {
        // Unlike setScreenPreference, null does not mean false here; the current checked state is
        // left unchanged.
        if (value == null)
            return;
        preference.setChecked(value);
    }

    @Override
    protected Boolean getPreferenceValueSpecific() {
        // Auto-boxed from a primitive, so this is never null.
        return preference.isChecked();
    }
}
