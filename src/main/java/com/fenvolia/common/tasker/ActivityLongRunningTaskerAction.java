/*
 * Host activity for a long-running action. It builds a plugin intent from its launch intent
 * through a lazily created factory, fires it once, and forwards resume and activity results to it.
 * When the action reports a result, the activity finishes and passes the result to
 * ServiceLongRunningTaskerAction. A saved-state flag prevents firing again when the activity is
 * recreated.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common8.AndroidVersion;

public abstract class ActivityLongRunningTaskerAction extends Activity {
    /**
     * Bundle key set on every save; its presence on recreation means the action was already fired.
     */
    private static final String hasDoneAction = "HAS_DONE_ACTION";
    protected Context context;
    protected IntentTaskerActionPlugin taskerIntent;
    private Intent originalIntent;
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;

    protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Removes the window dim behind this activity on API 16 and above.
        if (AndroidVersion.isAtLeast(16))
            getWindow().setDimAmount(0f);
        originalIntent = getIntent();
        taskerIntent = instantiateTaskerIntent(originalIntent);
        ActivityLongRunningTaskerAction action = this;
        ItemConsumer<ActionFireResult> signalFinishCallback = result -> action.signalFinish(action.taskerIntent, result);
        // After recreation only the callback is reattached to the new plugin instance, so the
        // action is not fired twice.
        if (savedInstanceState != null && (savedInstanceState.getBoolean(hasDoneAction))) {
            taskerIntent.setCallback(signalFinishCallback);
        } else
            try {
                taskerIntent.setCallback(signalFinishCallback);
                taskerIntent.fireBase(signalFinishCallback);
            } catch (Exception e) {
                notifyException(e);
                signalFinish(taskerIntent, new ActionFireResult(false));
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        taskerIntent.onActivityResume();
    }

    protected void notifyException(Exception ex) {
        com.fenvolia.common.Util.showException(context, ex);
    }

    /**
     * Creates the factory on first use and reuses it afterwards.
     */
    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (factory == null)
            factory = getIntentFactory(this);
        return factory;
    }

    protected IntentTaskerActionPlugin instantiateTaskerIntent(Intent originalIntent) {
        return getIntentFactoryNotNull().get(originalIntent);
    }

    /**
     * The activity is finished before the result is handed to the service.
     */
    protected void signalFinish(IntentTaskerActionPlugin intent, ActionFireResult result) {
        finish();
        ServiceLongRunningTaskerAction.signalFinish(context, intent, result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        taskerIntent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasDoneAction, true);
    }
}
