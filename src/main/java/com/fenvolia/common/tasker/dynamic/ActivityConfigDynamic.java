/*
 * Builds the edit screen of a dynamic action in code, not from XML. onCreate walks the input's
 * methods, then the generated inputs, asking TaskerFieldEditors for one editor each. addEditor
 * threads the current preference group through these calls, so each category or screen collects
 * what follows it. The editors list is shared state: finishWithTaskerIntent pushes each editor's
 * value into the input, writes the input and generated values into the bundle, and only then lets
 * the base copy preferences and build the result. The declared variables come from the output
 * classes of the edited input.
 */
package com.fenvolia.common.tasker.dynamic;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.text.InputType;

import com.fenvolia.common.R;
import com.fenvolia.common.function.Functions;
import com.fenvolia.common.tasker.ListPreferenceValue;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.PreferenceActivitySingleKt;
import com.fenvolia.common.tasker.TaskerVariableClass;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputMethod;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen of a dynamic action: one preference per input of the action's input class, in
 * Order. A category or screen input holds the inputs that follow it. Going back stores the values
 * in the action's bundle.
 */
public abstract class ActivityConfigDynamic<TIntent extends IntentTaskerActionPluginDynamic> extends PreferenceActivitySingle<TIntent> {
    /**
     * Built once from the bundle in onCreate, then filled by the editors at finish.
     */
    private TaskerDynamicInput input;
    /**
     * Only editors that produced a preference, in screen order.
     */
    private final ArrayList<TaskerFieldEditorBase> editors = new ArrayList<>();
    private final ArrayList<TaskerDynamicGeneratedInput> generatedInputs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.xml.config_dynamic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, which creates the plug-in returned by getTaskerIntent.
        input = getTaskerIntent().getInput();
        PreferenceGroup group = getPreferenceScreen();
        // The group returned by each call becomes the parent for the next input.
        for (TaskerDynamicInputMethod method : input.getInputMethods()) {
            group = addEditor(TaskerFieldEditors.getFieldEditor(this, method, input), group);
        }
        Bundle bundle = getTaskerIntent().getTaskerBundle();
        for (TaskerDynamicGeneratedInput generated : getGeneratedInputs()) {
            // The generated value is read from the bundle as text and converted using the input's
            // type and separator.
            generated.setValue(TaskerFieldEditors.convert(generated.getType(), bundle.getString(generated.getKey()), generated.getSeparator()));
            // Kept so that finish can write the edited value back under the same key.
            generatedInputs.add(generated);
            group = addEditor(TaskerFieldEditors.getFieldEditor(this, generated, input), group);
        }
    }

    /**
     * Inputs made in code, shown after the annotated ones; their values are kept in the bundle
     * under their keys.
     */
    protected List<TaskerDynamicGeneratedInput> getGeneratedInputs() {
        return new ArrayList<>();
    }

    /**
     * Returns the group the next preferences go in: a new category or screen, else the same one.
     */
    private PreferenceGroup addEditor(TaskerFieldEditorBase editor, PreferenceGroup group) {
        // A null editor, or one without a preference, is skipped and leaves the current group
        // unchanged.
        Preference preference = editor == null ? null : editor.getPreference(null);
        if (preference == null) return group;
        editors.add(editor);
        if (!(preference instanceof PreferenceGroup)) {
            group.addPreference(preference);
            return group;
        }
        // Groups always go on the root screen, so a new category ends the previous one. For inputs
        // A, category C, B and D: A and C sit at the root, while B and D sit in C.
        getPreferenceScreen().addPreference(preference);
        return (PreferenceGroup) preference;
    }

    /**
     * Reads the screen into the input and stores it in the bundle before the base finishes.
     */
    @Override
    protected void finishWithTaskerIntent() {
        // Editors write into input first, so setInput stores the edited values, and
        // fillManualVarNames later sees them through input too.
        for (TaskerFieldEditorBase editor : editors) editor.setInputValue();
        getTaskerIntent().setInput(input);
        Bundle bundle = getTaskerIntent().getTaskerBundle();
        for (TaskerDynamicGeneratedInput generated : generatedInputs) {
            // Generated inputs without a value leave their bundle key untouched.
            if (generated.hasInput()) bundle.putString(generated.getKey(), TaskerFieldEditors.convert(generated));
        }
        super.finishWithTaskerIntent();
    }

    /**
     * The variables of the outputs' classes.
     */
    @Override
    protected void fillManualVarNames(TIntent intent, ArrayList<TaskerVariableClass> varNamesInfo) {
        super.fillManualVarNames(intent, varNamesInfo);
        for (TaskerDynamicOutputProvider provider : intent.getOutputProviders()) {
            // The output class may depend on the edited input, so the declared variables follow
            // the current settings.
            addVars(provider.getOutputClass(input), varNamesInfo);
        }
    }

    /**
     * Values may hold Tasker variables (%name), so the text is not auto-corrected.
     */
    public void addEditTextProperties(EditTextPreference preference, TaskerInput taskerInput) {
        // The flags are combined so the field stays plain text with suggestions turned off.
        preference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public static <T> void setListPreferenceValues(ListPreference preference, List<T> items, Functions.Mapper<T, String> entryMapper, Functions.Mapper<T, String> valueMapper) {
        // Entries and values are parallel arrays, so index i of each comes from the same item.
        CharSequence[] entries = new CharSequence[items.size()];
        CharSequence[] values = new CharSequence[items.size()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entryMapper.run(items.get(i));
            values[i] = valueMapper.run(items.get(i));
        }
        preference.setEntries(entries);
        preference.setEntryValues(values);
    }

    public static <T> void setListPreferenceValues(MultiSelectListPreference preference, List<T> items, Functions.Mapper<T, String> entryMapper, Functions.Mapper<T, String> valueMapper) {
        // The unchecked casts restore T after toArray. Each ListPreferenceValue takes the value
        // first, then the entry.
        PreferenceActivitySingleKt.setListPreferenceValues(preference, items.toArray(), item -> new ListPreferenceValue(valueMapper.run((T) item), entryMapper.run((T) item)));
    }
}
