/*
 * Editor for generated inputs that carry no value. It shows a plain Preference, reports null as
 * its value and ignores writes. In the generated list of TaskerFieldEditors it is tried last,
 * after the text, two-state and options editors.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public class TaskerFieldEditorGeneratedNoInput extends TaskerFieldEditorGenerated<Void, Preference>{
    public TaskerFieldEditorGeneratedNoInput(final ActivityConfigDynamic activity, final TaskerDynamicGeneratedInput input, Object configInput) {
        super(Void.class,activity, input,configInput);
    }

    @Override
    protected Preference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicGeneratedInput input) {
        // A plain Preference with no value widget, so only the title, description and icon apply.
        return new Preference(context);
    }

    @Override
    protected Void getPreferenceValueSpecific() {
        // There is nothing to read, so this always returns null.
        return null;
    }

    /**
     * Ignored: there is no widget value to set.
     */
    @Override
    protected void setPreferenceValue(Void value) {

    }

    /**
     * Ignored: nothing is stored in Prefs for a value-less input.
     */
    @Override
    protected void setScreenPreference(Void value) {

    }
}
