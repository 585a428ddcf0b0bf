/*
 * Builds one Android Preference for a single dynamic input and moves its value between that
 * preference, the input method and the stored settings. getPreference must run first: it records
 * the key suffix, creates the subclass widget and keeps it in preference, which setInputValue and
 * getStoredPreference later read. Subclasses supply the widget, its typed value access and the
 * metadata lookups, while this class wires listeners, key, icon, texts and the initial value in a
 * fixed order.
 */
package com.fenvolia.common.tasker.dynamic.editor;

import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

import kotlin.Unit;

public abstract class TaskerFieldEditorBase<T, TPreference extends Preference, TInput extends TaskerDynamicInput.TaskerDynamicInputBase<TTaskerInput>, TTaskerInput extends TaskerInput> {
    private Class<T> clss;
    protected ActivityConfigDynamic context;
    protected TInput inputMethod;
    protected Object parentObject;

    public TaskerFieldEditorBase(Class<T> clss, ActivityConfigDynamic context, TInput inputMethod, Object parentObject) {
        this.clss = clss;
        this.context = context;
        this.inputMethod = inputMethod;
        this.parentObject = parentObject;
    }

    /**
     * Suffix set on each getPreference call and appended to the input's key, so one input can back
     * several preferences; e.g. key "volume" with suffix "2" gives "volume2".
     */
    private String objectKey;
    public String getKey() {
        String key = inputMethod.getKey();
        if (TaskerDynamicInput.isNotNull(objectKey))
            return key + objectKey;
        else
            return key;
    }

    /**
     * The check runs from T to the input's declared type, so a subtype of T also matches, but a
     * primitive type never matches a boxed T.
     */
    public boolean isRightType(TInput inputMethod) {
        return getClss().isAssignableFrom(inputMethod.getType());
    }

    protected TPreference preference;

    public Preference getPreference(String key) {
        objectKey = key;
        TTaskerInput taskerInput = inputMethod.getTaskerInput();
        // Inputs without TaskerInput metadata, or marked hidden, get no preference, so callers
        // must handle null.
        if (taskerInput == null)
            return null;
        if (isHidden(taskerInput))
            return null;

        preference = getPreferenceSpecific(taskerInput, inputMethod);
        final String onPrefChanged = getOnPrefChanged(taskerInput);
        if (TaskerDynamicInput.isNotNull(onPrefChanged)) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The input method receives the new value before the named callback runs, and
                    // returning true lets the preference accept the change.
                    inputMethod.setValue(newValue);
                    doOnPreferenceChanged(preference, newValue, onPrefChanged);
                    return true;
                }

            });
        }

        // Inputs without a value type act as buttons that call the method when clicked
        Class<?> type = inputMethod.getType();
        final boolean hasValue = (type != void.class) && (type != Unit.class);
        if (!hasValue) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    inputMethod.call(context);
                    return true;
                }
            });
        }
        // getKey comes after the objectKey assignment above, so the key already includes the
        // suffix.
        String prefKey = getKey();
        preference.setKey(prefKey);

        setIcon(taskerInput);

        if (EditTextPreference.class.isAssignableFrom(preference.getClass())) {
            EditTextPreference editTextPreference = (EditTextPreference) this.preference;
            addEditTextProperties(context, editTextPreference, taskerInput);
            String hint = getHint(taskerInput);
            if (Util.isNotBlank(hint))
                editTextPreference.getEditText().setHint(hint);
        }
        final String title = getTitle(taskerInput);
        preference.setTitle(title);
        String description = getDescription(taskerInput);
        if (Util.isNotBlank(description))
            preference.setSummary(description);

        // Dialog-based preferences reuse the title for their dialog.
        if (DialogPreference.class.isAssignableFrom(preference.getClass())) {
            DialogPreference dialogPreference = (DialogPreference) this.preference;
            dialogPreference.setDialogTitle(title);
        }

        if (hasValue) {
            T inputValue = (T) inputMethod.getValue();
            String separator = inputMethod.getSeparator();
            String defaultValue = getDefaultValue(taskerInput, separator);
            // The default is used only when the input currently holds null and the default text is
            // not blank; it is then parsed to T through getValueFromString.
            if ((inputValue == null) && Util.isNotBlank(defaultValue)) {
                inputValue = getValueFromString(defaultValue, separator);
            }
            // Both the widget and the stored setting under getKey() get the same value.
            setPreferenceValue(inputValue);
            setScreenPreference(inputValue);
        }

        return preference;
    }

    protected T getValueFromString(String defaultValue, String separator) {
        return (T) TaskerFieldEditors.convert(getClss(), defaultValue, separator);
    }

    /**
     * Copies the widget's current value into the input method and returns it; returns null if no
     * preference was built yet or inputMethod.hasInput() is false. An exception from setValue is
     * printed and passed to Util.handleError, and the value is still returned.
     */
    public T setInputValue() {
        if (this.preference == null)
            return null;
        if (!this.inputMethod.hasInput())
            return null;
        T value = getPreferenceValueSpecific();
        try {
            this.inputMethod.setValue(value);
        } catch (Exception e) {
            e.printStackTrace();
            Util.handleError(this.context, e);
        }
        return value;
    }

    protected abstract TPreference getPreferenceSpecific(TTaskerInput taskerInput, TInput inputMethod);

    public TPreference getStoredPreference() {
        return preference;
    }

    protected abstract void setScreenPreference(T value);

    protected abstract void setPreferenceValue(T value);

    protected abstract T getPreferenceValueSpecific();

    protected abstract boolean isHidden(TTaskerInput taskerInput);

    protected abstract String getOnPrefChanged(TTaskerInput taskerInput);

    protected abstract void doOnPreferenceChanged(Preference preference, Object newValue, String onPrefChanged);

    protected abstract void addEditTextProperties(ActivityConfigDynamic context, EditTextPreference preference, TTaskerInput taskerInput);

    protected abstract void setIcon(TTaskerInput taskerInput);

    protected abstract String getHint(TTaskerInput taskerInput);
    protected abstract String getDefaultValue(TTaskerInput taskerInput, String separator);

    protected abstract String getTitle(TTaskerInput taskerInput);
    protected abstract String getDescription(TTaskerInput taskerInput);

    public Class<T> getClss() {
        return clss;
    }
}
