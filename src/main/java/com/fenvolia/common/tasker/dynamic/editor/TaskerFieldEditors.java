/*
 * Picks the editor that will show and edit one dynamic input, and converts input values to and
 * from strings. Each getEditors overload builds a new, ordered list of candidate editors, all
 * given the same activity, input and config object. The private getFieldEditor returns the first
 * candidate whose isRightType accepts the input, so list order decides which editor wins. Method
 * inputs and generated inputs have separate candidate lists. String conversion goes through a
 * converter map that is filled on first use and keyed by exact class.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputBase;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputMethod;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGenerated;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedCheckbox;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedNoInput;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedOptions;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedSwitch;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerFieldEditorGeneratedText;
import com.fenvolia.common8.AndroidVersion;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskerFieldEditors extends ArrayList<TaskerFieldEditorBase> {
    /**
     * Created and filled only on the first getStringConverter call; the lookup is by exact class,
     * so any class other than the three registered ones finds no converter.
     */
    private static HashMap<Class<?>,StringConverter> stringConverters;

    /**
     * Each candidate is a new instance, and the text editor is tried before the option editors.
     * Because the first match wins, moving an entry in this list can change which editor an input
     * gets.
     */
    public static ArrayList<TaskerFieldEditorBase> getEditors (ActivityConfigDynamic activity, TaskerDynamicInputMethod input, Object configInput) {
        ArrayList<TaskerFieldEditorBase> editors = new ArrayList<>();
        editors.add(new TaskerFieldEditorText(activity, input,configInput));
        editors.add(new TaskerFieldEditorMultiOptions(activity, input,configInput));
        editors.add(new TaskerFieldEditorOptions(activity, input,configInput));
        // Exactly one of the checkbox and switch editors is added: the checkbox below Android
        // version 14, the switch otherwise.
        if (AndroidVersion.isLowerThan(14))
            editors.add(new TaskerFieldEditorCheckbox(activity, input,configInput));
        else
            editors.add(new TaskerFieldEditorSwitch(activity, input,configInput));
        editors.add(new TaskerFieldEditorTexts(activity, input,configInput));
        editors.add(new TaskerFieldEditorCategory(activity, input,configInput));
        editors.add(new TaskerFieldEditorScreen(activity, input,configInput));
        editors.add(new TaskerFieldEditorNoInput(activity, input,configInput));
        return editors;
    }

    /**
     * The generated text editor comes first but accepts only inputs without options, so it does
     * not shadow the options editor. The no-input editor is tried last.
     */
    public static ArrayList<TaskerFieldEditorBase> getEditors (ActivityConfigDynamic activity,TaskerDynamicGeneratedInput input, Object configInput) {
        ArrayList<TaskerFieldEditorBase> editors = new ArrayList<>();

        editors.add(new TaskerFieldEditorGeneratedText(activity, input,configInput));
        if (AndroidVersion.isLowerThan(14))
            editors.add(new TaskerFieldEditorGeneratedCheckbox(activity, input,configInput));
        else
            editors.add(new TaskerFieldEditorGeneratedSwitch(activity, input,configInput));
        editors.add(new TaskerFieldEditorGeneratedOptions(activity, input,configInput));
        editors.add(new TaskerFieldEditorGeneratedNoInput(activity, input,configInput));

        return editors;
    }

    public static TaskerFieldEditor getFieldEditor(ActivityConfigDynamic activity, TaskerDynamicInputMethod input, Object configInput) {
        // If no candidate accepts the input, the result is null, and casting null succeeds.
        return (TaskerFieldEditor) getFieldEditor(input, getEditors(activity, input, configInput));
    }

    public static TaskerFieldEditorGenerated getFieldEditor(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        return (TaskerFieldEditorGenerated) getFieldEditor(input, getEditors(activity, input, configInput));
    }

    /**
     * Linear scan in list order; returns the first editor whose isRightType is true, or null when
     * none match or the list is empty.
     */
    private static TaskerFieldEditorBase getFieldEditor(TaskerDynamicInputBase input, ArrayList<TaskerFieldEditorBase> editors) {
        for (TaskerFieldEditorBase possibleFieldEditor : editors) {
            if (possibleFieldEditor.isRightType(input))
                return possibleFieldEditor;
        }
        return null;
    }

    /**
     * Returns null for any class other than Boolean, String or String[].
     */
    public static StringConverter getStringConverter (Class<?> theClass) {
        if (stringConverters == null) {
            stringConverters = new HashMap<>();
            stringConverters.put(Boolean.class, new StringConverterBoolean());
            stringConverters.put(String.class, new StringConverterString());
            stringConverters.put(String[].class, new StringConverterStringArray());
        }

        return stringConverters.get(theClass);
    }

    /**
     * Returns null both for a null value and for a class with no converter, so a null result does
     * not tell which case happened.
     */
    public static <T> T convert (Class<T> theClass, String value, String separator) {
        if (value == null)
            return null;
        StringConverter<T> stringConverter = (StringConverter<T>) getStringConverter(theClass);
        if (stringConverter == null)
            return null;
        return stringConverter.convert(value, separator);
    }

    /**
     * Returns null when the input has no value; the value is converted with the input's separator.
     */
    public static <T> String convert(TaskerDynamicInputBase input) {
        if (!input.hasInput())
            return null;
        // The cast to T is unchecked and affects compile time only; at runtime the converter is
        // chosen from the value's actual class.
        return convert((T) input.getValue(), input.getSeparator());
    }

    /**
     * A null value gives "" but an unsupported class gives null. For example, convert(null, ",")
     * returns "" while convert(5, ",") returns null, because Integer has no converter.
     */
    public static <T> String convert (T value, String separator) {
        if (value == null)
            return "";
        StringConverter<T> stringConverter = (StringConverter<T>) getStringConverter(value.getClass());
        if (stringConverter == null)
            return null;

        return stringConverter.convert(value, separator);
    }
}
