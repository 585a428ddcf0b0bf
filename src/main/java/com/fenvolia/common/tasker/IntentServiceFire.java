/*
 * Runs a Tasker action plugin for each incoming intent and reports the outcome through
 * ServiceLongRunningTaskerAction.signalFinish. The factory builds the plugin from the intent.
 * Depending on the plugin, the service reports a permission error, hands the intent to a
 * long-running activity, or fires the plugin and waits for its result. Any throwable raised along
 * the way becomes the reported result.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public abstract class IntentServiceFire extends IntentServiceTasker<IntentTaskerActionPlugin> {
    public IntentServiceFire() {
        super("IntentServiceFire");
    }

    private final String foregroundTitle = "Tasker Action";

    @Override
    protected String getForegroundTitle() {
        return foregroundTitle;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActionFireResult actionFireResult;
        IntentTaskerActionPlugin plugin = getIntentFactoryNotNull().get(intent, true, false);
        // Without a plugin nothing is fired and no finish signal is sent.
        if (plugin == null) {
            return;
        }
        try {
            // A false return from the overlay check counts as missing permission, and the action
            // is reported as failed instead of being fired.
            if(plugin.needsOverlayPermission()&&!(UtilKt.notifyMissingAndroid10OverlayPermission(this))){
                actionFireResult = new ActionFireResult(new RuntimeException("Need overlay permission. Check notifications."));
            }else {
                Class<?> activityClass = plugin.getLongRunningActivityClass();
                if (activityClass != null) {
                    intent.setClass(this, activityClass);
                    // An activity started from a service context needs the new-task flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (UtilKt.notifyMissingAndroid10OverlayPermission(this)) {
                        startActivity(intent);
                        // Returning here skips the signalFinish call below for this path.
                        return;
                    } else {
                        actionFireResult = new ActionFireResult(new RuntimeException("Can´t run action. Check notifications."));
                    }
                } else {
                    // blockingGet holds the worker thread until the plugin delivers its result,
                    // whether synchronously or through the callback.
                    actionFireResult = fireTaskerIntent(plugin).blockingGet();
                }
            }
        } catch (Throwable e) {
            Util.handleException(e);
            actionFireResult = new ActionFireResult(e);
        }
        ServiceLongRunningTaskerAction.signalFinish(this, plugin, actionFireResult);
    }

    private Single<ActionFireResult> fireTaskerIntent(final IntentTaskerActionPlugin plugin) {
        ActionFireResult actionFireResult;
        // A non-null result from the synchronous fireBase is used directly; null means the plugin
        // answers through the callback overload instead.
        if ((actionFireResult = plugin.fireBase()) != null) {
            return Single.just(actionFireResult);
        } else {
            return Single.create(new SingleOnSubscribe<ActionFireResult>() {
                @Override
                public void subscribe(final SingleEmitter<ActionFireResult> it) {
                    plugin.fireBase(new ItemConsumer<ActionFireResult>() {
                        @Override
                        public void run(ActionFireResult result) {
                            it.onSuccess(result);
                        }
                    });
                }
            });
        }
    }
}
