/*
 * Edits a string-array input as one line of text in an EditTextPreference, joining and splitting
 * the items with the input method's separator. The joined text is also saved as a string setting
 * under the editor key.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.EditTextPreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class TaskerFieldEditorTexts extends TaskerFieldEditor<String[], EditTextPreference > {
    public TaskerFieldEditorTexts(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(String[].class, context, inputMethod, parentObject);
    }

    @Override
    protected void setScreenPreference(String[] values) {
        Prefs.setString(context, this.getKey(), convert(values));
    }

    @Override
    protected void setPreferenceValue(String[] value) {
        // Null leaves the widget's text unchanged.
        if (value == null)
            return;
        preference.setText(convert(value));
    }

    private String convert(String[] value) {
        return new StringConverterStringArray().convert(value, inputMethod.getSeparator());
    }

    @Override
    protected String[] getPreferenceValueSpecific() {
        // Uses the same separator as convert, so reading and writing agree on where one item ends
        // and the next begins.
        return new StringConverterStringArray().convert(preference.getText(), inputMethod.getSeparator());
    }

    @Override
    protected EditTextPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return new EditTextPreference(this.context);
    }

}
