/*
 * Base for editors of String inputs, saving the value as a string setting under the editor key
 * while subclasses provide the widget and its value access.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

public abstract class TaskerFieldEditorString<TPreference extends Preference> extends TaskerFieldEditor<String, TPreference> {
    public TaskerFieldEditorString(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(String.class, context, inputMethod, parentObject);
    }

    @Override
    protected void setScreenPreference(String value) {
        Prefs.setString(context, this.getKey(), value);
    }
}
