/*
 * Base for generated editors whose value is a String. It writes the screen value under the
 * editor's key in Prefs.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public abstract class TaskerFieldEditorGeneratedString<TPreference extends Preference> extends TaskerFieldEditorGenerated<String, TPreference>{

    public TaskerFieldEditorGeneratedString(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(String.class, activity, input, configInput);
    }

    @Override
    protected void setScreenPreference(String value) {
        // The value is passed on as given, including null; unlike the Boolean editor, there is no
        // substitute value.
        Prefs.put(context,getKey(), value);
    }
}
