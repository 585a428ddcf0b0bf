/*
 * Shared base for generated editors that choose from a list of options. It parses each option
 * string of the form "key:value" into an Option, collects the results into an Options list, and
 * accepts an input only if it has static or dynamic options.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.Preference;

import com.fenvolia.common.CollectionUtils;
import com.fenvolia.common.callback.ThrowingFunction;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import java.util.ArrayList;

public abstract class TaskerFieldEditorGeneratedOptionsBase<TPreference extends Preference> extends TaskerFieldEditorGeneratedString<TPreference> {
    /**
     * One parsed option; key and value are the text before and after the first colon.
     */
    protected static class Option {
        public String key;
        public String value;

        public Option (String value) {
            // Each string must contain a colon. Text after a second colon is dropped: "a:b:c"
            // gives key "a" and value "b".
            String[] parts = value.split(":");
            this.key = parts[0];
            this.value = parts[1];
        }
    }

    protected static class Options extends ArrayList<Option> {

    }

    public TaskerFieldEditorGeneratedOptionsBase(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(activity,input, configInput);
    }

    /**
     * Converts every string from taskerInput.Options() into an Option. If mapArray returns null,
     * an empty Options list is returned instead.
     */
    protected Options getOptions(TaskerInput taskerInput, final TaskerDynamicGeneratedInput input) {
        String[] options = taskerInput.Options();
        Options taskerOptions = new Options();
        ArrayList<Option> optionsList=  CollectionUtils.mapArray(context,options,new ThrowingFunction<String, Option>() {
            @Override
            public Option call(String s) throws Exception {
                return new Option(s);
            }
        });
        if (optionsList != null) {
            taskerOptions.addAll(optionsList);
        }
        return taskerOptions;
    }

    @Override
    public boolean isRightType(TaskerDynamicGeneratedInput input) {
        // Mirrors TaskerFieldEditorGeneratedText.isRightType, which requires both option sources
        // to be null. For a TaskerInputGenerated, OptionsDynamic() is always null, so Options()
        // alone decides.
        return super.isRightType(input) && (TaskerDynamicInput.isNotNull(input.getTaskerInput().Options()) ||
                TaskerDynamicInput.isNotNull(input.getTaskerInput().OptionsDynamic()));
    }
}
