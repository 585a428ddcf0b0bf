/*
 * Edits a free-text string input with an EditTextPreference, reading and writing its text
 * directly.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorText extends TaskerFieldEditorString<EditTextPreference> {
    public TaskerFieldEditorText(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    @Override
    protected void setPreferenceValue(String value) {
        // Unlike TaskerFieldEditorTexts, a null value is passed straight to setText.
        preference.setText(value);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getText();
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new EditTextPreference(this.context);
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Chosen only when the input has neither static nor dynamic options, the reverse of the
        // options editors' test, so option-backed strings get a list instead.
        return super.isRightType(inputMethod) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().Options()) && TaskerDynamicInput.isNull(inputMethod.getTaskerInput().OptionsDynamic());
    }


}
