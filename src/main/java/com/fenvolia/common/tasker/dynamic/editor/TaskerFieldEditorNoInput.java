/*
 * Shows a valueless input, one whose method returns void or Kotlin Unit, as a plain Preference;
 * the base editor makes a click on it call the input method. Its value hooks do nothing and it
 * reports null, so nothing is loaded or stored.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import kotlin.Unit;

public class TaskerFieldEditorNoInput extends TaskerFieldEditor<Void, Preference> {

    public TaskerFieldEditorNoInput(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(Void.class, context, inputMethod, parentObject);
    }

    @Override
    protected Preference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new Preference(this.context);
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        Class<?> type = inputMethod.getType();
        // Matched by declared type alone, since Void.class is not assignable from void or Unit.
        return type == void.class || type == Unit.class;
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
