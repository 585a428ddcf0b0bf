/*
 * Answers Tasker condition and event queries, and sends query requests out to plugins.
 * onHandleIntent reads the caller's result receiver and pass-through message id, builds the plugin
 * from the intent, and sends back a result code with an extras bundle; the bundle carries Tasker
 * variables only when the condition holds. The Companion first starts every service that handles
 * the request-query action. It then broadcasts to the receivers of packages whose service did not
 * start.
 */
package com.fenvolia.common.tasker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.fenvolia.common.callback.ThrowingBiFunction;
import com.fenvolia.log.ActivityLogTabs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class IntentServiceQuery extends IntentServiceTasker<IntentTaskerConditionPlugin> {
    private final String foregroundTitle = "Checking Tasker Condition";
    @Override
    protected String getForegroundTitle() {
        return foregroundTitle;
    }
    public IntentServiceQuery() {
        super("IntentServiceQuery");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        ResultReceiver resultReceiver = TaskerPlugin.Condition.getResultReceiver(intent);
        // Without a receiver there is no one to answer, so the query is dropped.
        if (resultReceiver == null) {
            return;
        }

        int messageId = TaskerPlugin.Event.retrievePassThroughMessageID(intent);

        IntentTaskerConditionPlugin plugin = getIntentFactoryNotNull().get(intent);
        if (plugin == null) {
            return;
        }
        plugin.setMessageId(messageId);
        Integer resultCode = null;
        Bundle resultExtras = new Bundle();
        // When the plugin handles the query itself, code 18 is sent with empty extras and the
        // condition is not evaluated.
        if (plugin.onCalledByBroadcastReceiverQuery(intent)) {
            resultCode = 18;
        } else {
            // An event query carrying message id -1 gets code 17, the same code as an unsatisfied
            // condition, and the condition is not evaluated.
            if (plugin.isTaskerEvent() && messageId == -1)
                resultCode = 17;
            if (resultCode == null) {
                resultCode = getResultCodeFromConditionSatisfied(plugin, resultExtras);
            }
        }

        resultReceiver.send(resultCode, resultExtras);
    }

    private int getResultCodeFromConditionSatisfied(final IntentTaskerConditionPlugin plugin, Bundle resultExtras) {
        boolean isSatisfied = plugin.isConditionSatisfiedBase();
        // Satisfied maps to 16 and unsatisfied to 17. The variables bundle is attached only for
        // 16, so an unsatisfied answer has empty extras.
        int resultCode = isSatisfied ? 16 : 17;

        if (isSatisfied)
            resultExtras.putBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE, BroadcastReceiverTasker.updateTaskerVars(IntentServiceQuery.this, plugin, new ThrowingBiFunction<Context, Intent, HashMap<String, String>>() {
                @Override
                public HashMap<String, String> call(Context context, Intent intent) {
                    // The context and intent passed in are ignored; the values come from the
                    // plugin's own local variables.
                    return getLocalVarAndValues(plugin);
                }
            }, false));
        return resultCode;
    }

    private HashMap<String, String> getLocalVarAndValues(IntentTaskerPlugin plugin) {
        HashMap<String, String> result = new HashMap<>();
        plugin.fillLocalVarsAndValues(result);
        return result;
    }

    public static void requestQueryThroughServiceOrBroadcast(Context context, Intent intent) {
        // Static entry point that forwards to the single Companion instance.
        Companion.requestQueryThroughServiceOrBroadcast(context, intent);
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public final void requestQueryThroughServiceOrBroadcast(Context context, Intent intentRequest) {
            // Order matters: the packages reached by service are collected first so that the
            // broadcast step can skip them.
            List<String> successfulPackages = requestQueryThroughServicesAndGetSuccessPackages(context, intentRequest);
            requestQueryThroughBroadcasts(context, intentRequest, successfulPackages);
        }

        private List<String> requestQueryThroughServicesAndGetSuccessPackages(Context context, Intent intent) {
            PackageManager pm = context.getPackageManager();
            Intent resolutionIntent = new Intent(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY);

            final List<String> successfulPackages = new ArrayList<>();

            final List<ResolveInfo> resolveInfos = pm.queryIntentServices(resolutionIntent, 0);

            for (final ResolveInfo resolveInfo : resolveInfos) {
                final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                final ApplicationInfo applicationInfo = serviceInfo.applicationInfo;
                // The caller's intent is reused and retargeted on each pass, so it leaves this
                // loop addressed to the last resolved service.
                intent.setComponent(new ComponentName(serviceInfo.packageName, serviceInfo.name));
                try {
                    ComponentName componentName = context.startService(intent);
                    // Only a non-null component name from startService counts the package as
                    // reached.
                    if (componentName != null) {
                        successfulPackages.add(applicationInfo.packageName);
                    }
                } catch (Exception e) {
                    // A failure for one service is logged, and the loop goes on with the rest.
                    ActivityLogTabs.log(e.toString(), true, "Plugin Query");
                }
            }

            return successfulPackages;
        }

        private void requestQueryThroughBroadcasts(Context context, Intent intent, List<String> dontRequestPackages) {
            // If no service started, a single broadcast goes out with the component cleared,
            // because the service loop may have left the intent aimed at a service.
            if (dontRequestPackages.isEmpty()) {
                try {
                    intent.setComponent(null);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    ActivityLogTabs.logWithContext(context, e.toString(), "Request Query");
                }
                return;
            }
            PackageManager pm = context.getPackageManager();
            Intent resolutionIntent = new Intent(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY);

            try {
                final List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(resolutionIntent, 0);

                for (final ResolveInfo resolveInfo : resolveInfos) {
                    final ActivityInfo info = resolveInfo.activityInfo;
                    // Packages already reached through a service get no broadcast, which avoids
                    // asking them twice.
                    if (dontRequestPackages.contains(info.applicationInfo.packageName)) {
                        continue;
                    }
                    // Each remaining receiver gets a broadcast addressed explicitly to its
                    // component.
                    intent.setComponent(new ComponentName(info.packageName, info.name));
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                IntentServiceQueryKt.logDebug(e.toString());
            }
        }

        private Companion() {
        }


    }
}
