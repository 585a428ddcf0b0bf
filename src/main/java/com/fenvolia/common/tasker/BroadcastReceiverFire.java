/*
 * Entry point for the host firing a plug-in action. The action is rebuilt from the intent and then
 * handed either to its long-running service or to a worker thread. Every outcome of the worker,
 * including an exception, is reported through ServiceLongRunningTaskerAction.signalFinish.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common8.AndroidVersion;

/**
 * Receives FIRE_SETTING. An action with a long-running service is started in that service;
 * another one runs here on its own thread. Either way the result reaches the host later through
 * ServiceLongRunningTaskerAction.signalFinish, so an ordered broadcast is answered "pending".
 */
public abstract class BroadcastReceiverFire extends BroadcastReceiverTasker {
    public static final String ACTION_FIRE_SETTING = "com.twofortyfouram.locale.intent.action.FIRE_SETTING";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_FIRE_SETTING.equals(intent.getAction())) return;
        IntentTaskerPlugin plugin = getIntentFactory(context).get(intent, true, false);
        if (!(plugin instanceof IntentTaskerActionPlugin)) return;
        IntentTaskerActionPlugin action = (IntentTaskerActionPlugin) plugin;
        // Set before any work, so the host waits for signalFinish instead of taking the return of
        // onReceive as completion.
        if (isOrderedBroadcast()) setResultCode(TaskerPlugin.Setting.RESULT_CODE_PENDING);
        Class<?> serviceClass = action.getLongRunningServiceClass();
        if (serviceClass != null) {
            // The same intent, extras included, is redirected to the service; from API 26 a
            // background start must use startForegroundService, so the service has to call
            // startForeground soon after.
            intent.setClass(context, serviceClass);
            if (AndroidVersion.isAtLeast(26)) context.startForegroundService(intent);
            else context.startService(intent);
            return;
        }
        // goAsync keeps the broadcast alive past onReceive; the finally block releases it when the
        // thread ends, whether the action succeeded or threw.
        PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                ActionFireResult result = action.fireBase();
                // A null synchronous result means the action answers through its callback form
                // instead.
                if (result != null) ServiceLongRunningTaskerAction.signalFinish(context, action, result);
                else action.fireBase(callbackResult -> ServiceLongRunningTaskerAction.signalFinish(context, action, callbackResult));
            } catch (Exception e) {
                ServiceLongRunningTaskerAction.signalFinish(context, action, new ActionFireResult(e));
            } finally {
                if (pendingResult != null) pendingResult.finish();
            }
        }).start();
    }
}
