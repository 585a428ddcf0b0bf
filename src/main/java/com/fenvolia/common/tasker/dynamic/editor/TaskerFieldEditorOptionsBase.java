/*
 * Shared base for string inputs picked from a list. getOptions turns either the static option
 * array or the result of the input's dynamic options method into key/value pairs, which subclasses
 * load into their list preferences. An input matches only if it is a string input with static or
 * dynamic options.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.Preference;

import com.fenvolia.common.CollectionUtils;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.common.tasker.dynamic.TaskerInputOption;

import java.util.ArrayList;

public abstract class TaskerFieldEditorOptionsBase<TPreference extends Preference> extends TaskerFieldEditorString<TPreference> {
    public TaskerFieldEditorOptionsBase(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    /**
     * Options come either from the static "key:value" list or from the dynamic options method.
     */
    public static Options getOptions(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Dynamic options take priority whenever OptionsDynamic is set; the result may be a String
        // array or a TaskerInputOption array, and any other type yields an empty list.
        Object options = TaskerDynamicInput.isNull(taskerInput.OptionsDynamic()) ? taskerInput.Options() : inputMethod.getOptionsDynamic();
        ArrayList<Option> optionsArrayList = null;
        Options mappable = new Options();
        if (options instanceof String[]) {
            String[] arrayOptions = (String[]) options;
            optionsArrayList = CollectionUtils.mapArray(CommonApplication.getInstance(), arrayOptions, new ThrowingFunction<String, Option>() {
                @Override
                public Option call(String param) throws Exception {
                    return new Option(param);
                }
            });
        } else if (options instanceof TaskerInputOption[]) {
            TaskerInputOption[] arrayOptions = (TaskerInputOption[]) options;
            // Each TaskerInputOption maps its id to the key and its display name to the value.
            optionsArrayList = CollectionUtils.mapArray(CommonApplication.getInstance(), arrayOptions, option->new Option(option.getId(), option.getName()));
        }
        if (optionsArrayList != null) {
            mappable.addAll(optionsArrayList);
        }
        return mappable;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        return super.isRightType(inputMethod)
                && (
                TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().Options())
                        ||
                        TaskerDynamicInput.isNotNull(inputMethod.getTaskerInput().OptionsDynamic())
        );
    }

    protected static class Options extends ArrayList<Option> {
    }

    protected static class Option {
        public Option(String optionString) {
            // Expects "key:value" text, e.g. "1:Low" gives key "1" and value "Low"; anything after
            // a second colon is dropped.
            String[] split = optionString.split(":");
            key = split[0];
            value = split[1];
        }

        public Option(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String key;
        public String value;
    }
}
