/*
 * Base for editors of generated inputs. It answers the preference-setup hooks of
 * TaskerFieldEditorBase directly from a TaskerInputGenerated, using its plain string getters and
 * its icon bitmap. Generated inputs get no on-change handler name, no extra change handling, and
 * are never hidden. Subclasses supply only the value type, the preference widget and how values
 * move in and out of it.
 */
package com.fenvolia.common.tasker.dynamic.editor.generated;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.dynamic.ActivityConfigDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicGeneratedInput;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditorBase;

public abstract class TaskerFieldEditorGenerated<T, TPreference extends Preference> extends TaskerFieldEditorBase<T, TPreference, TaskerDynamicGeneratedInput, TaskerInputGenerated> {
    public TaskerFieldEditorGenerated(Class<T> theClass, ActivityConfigDynamic activity, TaskerDynamicGeneratedInput input, Object configInput) {
        super(theClass, activity,input, configInput);
    }

    @Override
    protected void addEditTextProperties (ActivityConfigDynamic activity, EditTextPreference editTextPreference, TaskerInputGenerated taskerInput) {
        // Delegates to the activity, which applies the edit-text settings for this input.
        activity.addEditTextProperties(editTextPreference,taskerInput);
    }

    @Override
    protected String getDescription(TaskerInputGenerated taskerInput) {
        return taskerInput.getDescription();
    }

    /**
     * The separator is ignored; the default comes only from the generated input.
     */
    @Override
    protected String getDefaultValue(TaskerInputGenerated taskerInput, String separator) {
        return taskerInput.getDefaultValue();
    }

    @Override
    protected String getHint(TaskerInputGenerated taskerInput) {
        return taskerInput.getHint();
    }

    @Override
    protected String getTitle(TaskerInputGenerated taskerInput) {
        return taskerInput.getTitle();
    }

    @Override
    protected void setIcon(TaskerInputGenerated taskerInput) {
        Bitmap icon = taskerInput.getIcon();
        // The icon is set only when the bitmap exists; otherwise the preference keeps no icon.
        // Wrapping it with the context's resources scales the bitmap for the screen density.
        if (Util.allNotNull(icon))
            preference.setIcon(new BitmapDrawable(context.getResources(), icon));
    }

    @Override
    protected String getOnPrefChanged(TaskerInputGenerated taskerInput) {
        // Null means no handler name is attached to changes of a generated input.
        return null;
    }

    /**
     * Left empty: a change to a generated input's preference triggers no extra action here.
     */
    @Override
    protected void doOnPreferenceChanged(Preference preference, Object newValue, String key) {

    }

    @Override
    protected boolean isHidden(TaskerInputGenerated taskerInput) {
        // Generated inputs are always shown.
        return false;
    }
}
