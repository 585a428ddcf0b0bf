/*
 * Edits a multiple-choice input with a MultiSelectListPreference, reading the selection back as
 * one comma-joined string. The widget starts disabled while the option list is computed after
 * tokenOnBackground, then is filled and enabled on the main thread scheduler; errors go to
 * DialogRx's error action. Incoming values are turned into a set for both the widget and the
 * stored string-set setting.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.annotation.TargetApi;
import android.os.Build;
import android.preference.MultiSelectListPreference;

import com.fenvolia.common.Prefs;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxSchedulers;

import java.util.ArrayList;
import java.util.HashSet;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TaskerFieldEditorMultiOptions extends TaskerFieldEditorOptionsBase<MultiSelectListPreference> {

    public TaskerFieldEditorMultiOptions(ActivityConfigDynamic context, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod, Object parentObject) {
        super(context, inputMethod, parentObject);
    }

    @Override
    protected void setPreferenceValue(String value) {
        ArrayList<String> arrayList = Util.toList(value);
        HashSet<String> set = new HashSet<>(arrayList);
        preference.setValues(set);
    }

    @Override
    protected String getPreferenceValueSpecific() {
        // The selection comes from a set, so the joined order need not match the order the values
        // were given in, e.g. "b,a" for a selection set from "a,b".
        return Util.joinList(new ArrayList(this.preference.getValues()), ",");
    }

    @Override
    protected MultiSelectListPreference getPreferenceSpecific(TaskerInput taskerInput, TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        MultiSelectListPreference multiSelectListPreference = new MultiSelectListPreference(this.context);
        // Disabled until the options arrive, so the list can't be opened before it has entries.
        multiSelectListPreference.setEnabled(false);
        RxSchedulers.tokenOnBackground().map(x -> getOptions(taskerInput, inputMethod))
                .observeOn(RxSchedulers.mainThreadScheduler())
                .subscribe(options -> {
                    multiSelectListPreference.setEnabled(true);
                    ActivityConfigDynamic.setListPreferenceValues(multiSelectListPreference, options, option -> option.value, option -> option.key);
                }, DialogRx.errorAction());
        return multiSelectListPreference;
    }

    @Override
    public boolean isRightType(TaskerDynamicInput.TaskerDynamicInputMethod inputMethod) {
        // Only inputs flagged as having multiple options match, on top of the string and options
        // checks.
        return super.isRightType(inputMethod) && inputMethod.getTaskerInput().IsOptionsMultiple();
    }

    @Override
    protected void setScreenPreference(String value) {
        ArrayList<String> arrayList = Util.toList(value);
        HashSet<String> set = new HashSet<>(arrayList);
        Prefs.setStringSet(context, getKey(), set);
    }
}
