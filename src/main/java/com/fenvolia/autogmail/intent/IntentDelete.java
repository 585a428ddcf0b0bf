/*
 * Declares the Delete plugin: its inputs are read into InputDelete, DeleteAction is registered as
 * the output provider that performs the Gmail call, and ActivityConfigDelete edits its settings.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.autogmail.activity.ActivityConfigDelete;
import com.fenvolia.autogmail.delete.DeleteAction;
import com.fenvolia.autogmail.delete.json.InputDelete;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProviders;

public class IntentDelete extends IntentTaskerActionPluginDynamicBase<InputDelete> {
    public IntentDelete(Context context) {
        super(context);
    }

    public IntentDelete(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected Class<? extends InputDelete> getInputClass() {
        return InputDelete.class;
    }

    @Override
    protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
        // A new DeleteAction is added each time providers are collected; its output class is
        // DeleteOutput for every input.
        providers.add(new DeleteAction());
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigDelete.class;
    }
}
