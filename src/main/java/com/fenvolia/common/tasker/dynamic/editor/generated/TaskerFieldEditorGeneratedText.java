/*
 * Free-text editor for generated inputs, shown as an EditTextPreference. It is chosen only when
 * the input has no options, either static or dynamic.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;

public class TaskerFieldEditorGeneratedText extends TaskerFieldEditorGeneratedString<EditTextPreference> {
    public TaskerFieldEditorGeneratedText(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput taskerInput, Object configInput) {
        super(activity, taskerInput, configInput);
    }

    @Override
    protected void setPreferenceValue(String value) {
        // Sets the preference's stored text; null is passed through as given.
        preference.setText(value);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        // Returns the preference's current text, which EditTextPreference may report as null
        // before any text is set.
        return preference.getText();
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInputGenerated taskerInput, TaskerDynamicGeneratedInput input) {
        // A new edit-text preference; hint and other text settings come from the base class
        // through addEditTextProperties.
        return new EditTextPreference(context);
    }

    @Override
    public boolean isRightType(TaskerDynamicGeneratedInput input) {
        // Requires both option sources to be null, so that inputs with options go to the options
        // editor even though this editor is tried first.
        return super.isRightType(input) && TaskerDynamicInput.isNull(input.getTaskerInput().Options()) && TaskerDynamicInput.isNull(input.getTaskerInput().OptionsDynamic());
    }
}
