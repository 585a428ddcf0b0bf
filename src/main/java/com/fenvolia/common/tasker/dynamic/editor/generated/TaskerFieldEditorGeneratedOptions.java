/*
 * Single-choice list editor for generated inputs with options. It returns a ListPreference at
 * once, but disabled. A background thread parses the options, and then the main thread fills the
 * list entries and enables it. Until that finishes, the preference has no entries.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.preference.ListPreference;

import com.fenvolia.common.function.Functions;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public class TaskerFieldEditorGeneratedOptions extends TaskerFieldEditorGeneratedOptionsBase<ListPreference>{
    public TaskerFieldEditorGeneratedOptions(ActivityConfigDynamic activity, TaskerDynamicGeneratedInput taskerInput, Object configInput) {
        super(activity,taskerInput, configInput);
    }

    @Override
    protected void setPreferenceValue(String value) {
        // The string is the stored value of the list; it should match one of the values passed to
        // setListPreferenceValues.
        preference.setValue(value);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getValue();
    }

    @Override
    protected ListPreference getPreferenceSpecific(final TaskerInputGenerated taskerInput, final TaskerDynamicGeneratedInput input) {
        final ListPreference listPreference = new ListPreference(context);
        // Kept disabled so the list cannot be opened before its entries are set.
        listPreference.setEnabled(false);
        // getOptions runs off the main thread, so this method returns before the options are
        // loaded.
        Thread thread = new Thread() {
            @Override
            public void run() {
                final Options options = getOptions(taskerInput,input);
                // Enabling the preference and setting its entries are UI changes, so they run on
                // the main thread.
                RxSchedulers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listPreference.setEnabled(true);
                        // For an option "yes:Yes", the first mapper returns "Yes" (its value) and
                        // the second returns "yes" (its key). How setListPreferenceValues uses
                        // each one is decided by that method.
                        ActivityConfigDynamic.setListPreferenceValues(listPreference, options, new Functions.Mapper<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.value;
                            }
                        }, new Functions.Mapper<Option, String>() {
                            @Override
                            public String run(Option option) {
                                return option.key;
                            }
                        });
                    }
                });
            }
        };
        thread.start();
        return listPreference;
    }
}
