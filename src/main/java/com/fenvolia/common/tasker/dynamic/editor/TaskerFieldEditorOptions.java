/*
 * Edits a single-choice string input with a ListPreference whose value is read and written
 * directly. The list starts disabled; its options are built by getOptions and applied through
 * ActivityConfigDynamic.setListPreferenceValues from each option's key and value, after which the
 * list is enabled.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.ListPreference;

import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

public class TaskerFieldEditorOptions extends TaskerFieldEditorOptionsBase<ListPreference> {
    public TaskerFieldEditorOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    @Override
    protected void setPreferenceValue(String value) {
        preference.setValue(value);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        return preference.getValue();
    }

    @Override
    protected ListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        ListPreference listPreference = new ListPreference(this.context);
        listPreference.setEnabled(false);
        // getOptions runs inside the map after tokenOnBackground, and observeOn moves the result
        // to the main thread scheduler before the widget is touched; errors go to DialogRx's error
        // action.
        RxSchedulers.tokenOnBackground().map(x -> getOptions(taskerInput, inputMethod))
                .observeOn(RxSchedulers.mainThreadScheduler())
                .subscribe(options -> {
                    listPreference.setEnabled(true);
                    ActivityConfigDynamic.setListPreferenceValues(listPreference, options, option -> option.value, option -> option.key);
                }, DialogRx.errorAction());
        return listPreference;
    }
}
