/*
 * Runs each plugin action intent it is started with on its own thread and reports the outcome
 * through TaskerPlugin.Setting.signalFinish. onStartCommand parses the intent with the subclass's
 * factory, adds it to runningActions and starts a thread that calls fireTaskerIntent. The action
 * returns its result either at once or later through the callback from getResultCallback. Both
 * paths end in the instance signalFinish, which reports the result and stops the service once the
 * counter reaches zero. The static signalFinish turns a result into variables for the plugin host
 * and may post an error notification.
 */
package com.fenvolia.common.tasker;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.fenvolia.common.R;
import com.fenvolia.common.Prefs;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.common8.NotificationInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link Service} that runs a Tasker action on a separate thread and signals Tasker when it finishes.
 */
public abstract class ServiceLongRunningTaskerAction extends Service {
    public static final String TITLE_TASKER_ACTION = "Tasker Action";

    /**
     * Calls the full overload with isRetry false, which leaves room for one retry.
     */
    public static void signalFinish(Context context, IntentTaskerActionPlugin taskerIntent, ActionFireResult result) {
        signalFinish(context,taskerIntent,result,false);
    }
    public static void signalFinish(Context context, IntentTaskerActionPlugin taskerIntent, ActionFireResult result, boolean isRetry) {
        // With no intent there is nothing to report back to, so nothing is sent.
        if (taskerIntent == null) return;
        try {
            // The callback builds the variables returned to the host: on failure, errmsg and err
            // when each is present; on success, whatever the plugin fills in.
            TaskerPlugin.Setting.signalFinish(context, taskerIntent.originalIntent, result.getFinishResultCode(), BroadcastReceiverTasker.<IntentTaskerActionPlugin>updateTaskerVars(context,taskerIntent, (callbackContext, callbackPlugin) -> {
                HashMap<String, String> ret = new HashMap<>();
                if (!result.success) {
                    // An error notification is posted only when the action-error preference is on.
                    if (Prefs.getBoolean(context, R.string.config_notify_action_errors)) {
                        notifyActionFireResult(context, result);
                    }
                    if (result.errorMessage != null) {
                        ret.put("errmsg", result.errorMessage);
                    }
                    if (result.getErrorCodeInt() != null)
                        ret.put("err", result.getErrorCodeInt().toString());
                } else {
                    if (taskerIntent == null) return ret;
                    taskerIntent.fillLocalVarsAndValues(ret);
                }
                return ret;
            }, false));
        } catch (Exception e) {
            // Retry once, reporting the failure itself as the action result
            if (!isRetry) signalFinish(context,taskerIntent, new ActionFireResult(e), true);
        }
    }

    public static void notifyActionFireResult(Context context, ActionFireResult result) {
        String title = context.getString(R.string.app_name) + " action error";

        NotificationInfo notificationInfo = new NotificationInfo(context)
                .setId(result.errorCode)
                .setTitle(title)
                .setText(result.errorMessage);
        // When the result carries its own resolve intent and action type, the notification offers
        // that action. Otherwise the notification is keyed by the error message and offers a
        // button that copies the message.
        if (result.resolveIntent != null && result.actionType != null) {
            notificationInfo.setAction(result.resolveIntent).setActionIntentType(result.actionType);
        } else {
            notificationInfo.
                    setId(result.errorMessage)
                    .setAction1(com.fenvolia.common.Util.getCopyIntent(title, result.errorMessage, null, false))
                    .setAction1IntentType(NotificationInfo.NotificationInfoActionType.Activity)
                    .setAction1Label("Copy Error")
                    .setAction1Icon(R.drawable.ic_content_copy);
        }
        notificationInfo.notifyAutomaticType();
    }

    /**
     * Assigned in onStartCommand and used by the factory and by the static signalFinish; it is
     * null until the first start with a non-null intent.
     */
    protected Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private IntentTaskerPluginFactory<IntentTaskerActionPlugin> factory;
    // Actions started and not yet signalled; the service stops only when none is left.
    private final AtomicInteger runningActions = new AtomicInteger();

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        // A null intent starts no work and leaves the counter untouched.
        if (intent == null) return ret;
        context = this;
        // The foreground request is made before any work starts; from API 26,
        // forceRunningInForeground makes it unconditional.
        startForegroundIfNeeded();
        IntentTaskerActionPlugin taskerIntent = getIntentFactoryNotNull().get(intent, true, false);
        // Incremented before the thread starts, so another action finishing at the same moment
        // cannot see zero and stop the service while this one is still pending.
        runningActions.incrementAndGet();
        new Thread() {
            @Override
            public void run() {
                try {
                    fireTaskerIntent(taskerIntent);
                } catch (Exception e) {
                    // An exception is reported to the subclass and also signalled as a failed
                    // result, so the action still counts down.
                    notifyException(e);
                    signalFinish(taskerIntent, new ActionFireResult(e));
                }
            }
        }.start();

        return ret;
    }

    protected boolean forceRunningInForeground() {
        return AndroidVersion.isAtLeast(26);
    }

    protected void startForegroundIfNeeded() {
        NotificationInfo.startForegroundServiceIfNeeded(this, TITLE_TASKER_ACTION, forceRunningInForeground(),null);
    }

    /**
     * The factory is created once, on first use, from the current context.
     */
    protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactoryNotNull() {
        if (factory == null)
            factory = getIntentFactory(context);
        return factory;
    }

    protected abstract IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context);

    /**
     * Once the last running action has signalled its finish, the whole service stops unless
     * shouldStopOnSignalFinish is overridden.
     */
    protected void signalFinish(IntentTaskerActionPlugin taskerIntent, ActionFireResult result) {
        signalFinish(context, taskerIntent, result);
        // Example: with two actions running, the first finish leaves 1 and the service keeps
        // running; the second finish leaves 0 and stops it.
        if (runningActions.decrementAndGet() == 0 && shouldStopOnSignalFinish())
            stopSelf();
    }

    /**
     * A subclass returns false here to keep the service alive after its last action finishes.
     */
    protected boolean shouldStopOnSignalFinish() {
        return true;
    }

    protected abstract void notifyException(Exception e);

    public void fireTaskerIntent(final IntentTaskerActionPlugin taskerIntent) {
        // The first fireBase call is synchronous; a null from it sends the action to the callback
        // overload, which reports its result through getResultCallback.
        ActionFireResult result = taskerIntent.fireBase();
        // A null result means the action finishes asynchronously through the callback
        if (result == null)
            taskerIntent.fireBase(getResultCallback(taskerIntent));
        else
            signalFinish(taskerIntent, result);
    }

    /**
     * Each callback sends its result to this instance's signalFinish, which also counts the action
     * down.
     */
    public com.fenvolia.common.callback.ItemConsumer<ActionFireResult> getResultCallback(final IntentTaskerActionPlugin taskerIntent) {
        return new com.fenvolia.common.callback.ItemConsumer<ActionFireResult>() {
            @Override
            public void run(ActionFireResult result) {
                ServiceLongRunningTaskerAction.this.signalFinish(taskerIntent, result);

            }
        };
    }
}
