/*
 * Fits the generic preference editor to TaskerDynamicInputMethod inputs described by TaskerInput.
 * Each hook reads the matching TaskerInput attribute and turns resource ids into text through the
 * config activity, leaving value handling to subclasses. Int attributes such as icon, hint and
 * default are used only when TaskerDynamicInput.isNotNull accepts them, so unset ones are skipped.
 * Preference changes are forwarded to a method whose name the input supplies, called on the input
 * method with the preference's context and the new value.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public abstract class TaskerFieldEditor<T, TPreference extends Preference> extends TaskerFieldEditorBase<T, TPreference, TaskerDynamicInput.TaskerDynamicInputMethod, TaskerInput> {
    public TaskerFieldEditor(Class<T> clss, ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(clss, context, inputMethod, parentObject);
    }

    @Override
    protected void doOnPreferenceChanged(Preference preference, Object newValue, String onPrefChanged) {
        inputMethod.callMethod(onPrefChanged, preference.getContext(), newValue);
    }

    @Override
    protected boolean isHidden(TaskerInput taskerInput) {
        return taskerInput.IsHidden();
    }

    @Override
    protected String getOnPrefChanged(TaskerInput taskerInput) {
        return taskerInput.OnPrefChanged();
    }

    @Override
    protected void setIcon(TaskerInput taskerInput) {
        int icon = taskerInput.Icon();
        if (TaskerDynamicInput.isNotNull(icon))
            preference.setIcon(icon);
    }

    @Override
    protected void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preference, TaskerInput taskerInput) {
        context.addEditTextProperties(preference, taskerInput);
    }

    @Override
    protected String getHint(TaskerInput taskerInput) {
        // Returning null means no hint, which the base class treats like a blank hint and leaves
        // the EditText hint untouched.
        int hint = taskerInput.Hint();
        if (TaskerDynamicInput.isNotNull(hint))
            return context.getString(hint);
        return null;
    }

    @Override
    protected String getDefaultValue(TaskerInput taskerInput, String separator) {
        // A default given as a string resource wins; otherwise IntentTaskerActionPluginDynamic
        // computes it from the input and its separator, and the base class then parses the text to
        // the field's type.
        int defaultValueInt = taskerInput.DefaultValue();
        if (TaskerDynamicInput.isNotNull(defaultValueInt))
            return context.getString(defaultValueInt);
        else
            return IntentTaskerActionPluginDynamic.getDefaultValue(taskerInput, inputMethod, separator);
    }

    @Override
    protected String getTitle(TaskerInput taskerInput) {
        return context.getString(taskerInput.Name());
    }

    @Override
    protected String getDescription(TaskerInput taskerInput) {
        return context.getString(taskerInput.Description());
    }
}
