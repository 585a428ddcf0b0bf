/*
 * Checks both ways a condition plug-in answers a query, and how it asks Tasker for one.
 * QueryReceiver answers an ordered broadcast through its result code and extras, and QueryService
 * answers through the result receiver put on the query. Both give 16 with variables when
 * FlagCondition is satisfied. They give 17 when it is not, or when it is an event queried without
 * a message id. RequestQuery must start Tasker's QueryRequestService with the condition's class
 * name and the message id it returns, and must fall back to a broadcast when starting the service
 * throws.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import com.fenvolia.common.tasker.TestPlugins.FlagCondition;
import com.fenvolia.common.tasker.TestPlugins.QueryReceiver;
import com.fenvolia.common.tasker.TestPlugins.QueryService;
import com.fenvolia.retrofit.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskerQueryTest {
    private final TaskerHostForTests host = new TaskerHostForTests();
    private final Context context = host.context;

    private FlagCondition condition(boolean satisfied, boolean event) {
        FlagCondition condition = new FlagCondition(context);
        // Both flags live in the condition's bundle, which queryIntent copies into the query.
        condition.getTaskerBundle().putBoolean(TestPlugins.KEY_SATISFIED, satisfied);
        condition.getTaskerBundle().putBoolean(TestPlugins.KEY_EVENT, event);
        return condition;
    }

    /** Sends the query as Tasker does, an ordered broadcast, and returns {code, extras}. */
    private Object[] queryReceiver(Intent query) {
        // Filled by the final receiver of the ordered broadcast, after QueryReceiver has run.
        Object[] answer = new Object[2];
        // The broadcast starts with RESULT_CANCELED (0) and no extras, so 0 means no receiver set
        // a result. getResultExtras(false) gives null rather than creating an empty bundle.
        context.sendOrderedBroadcast(query, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultCode();
                answer[1] = getResultExtras(false);
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        // Idling delivers the broadcast to QueryReceiver and then to the final receiver.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    @Test
    public void queryReceiverAnswersSatisfiedWithVariablesAndAnEventWithoutMessageIdUnsatisfied() {
        context.registerReceiver(new QueryReceiver(), new IntentFilter(BroadcastReceiverQuery.ACTION_QUERY_CONDITION), Context.RECEIVER_EXPORTED);

        Object[] satisfied = queryReceiver(host.queryIntent(condition(true, false), null));
        assertEquals(16, satisfied[0]);
        assertEquals("Hello flag", ((Bundle) satisfied[1]).getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE).getString("%ttgreeting"));

        // A condition that is not satisfied answers 17.
        assertEquals(17, queryReceiver(host.queryIntent(condition(false, false), null))[0]);
        // An event is unsatisfied without a request's message id, even with the satisfied flag
        // set.
        assertEquals(17, queryReceiver(host.queryIntent(condition(true, true), null))[0]);
    }

    @Test
    public void queryServiceAnswersThroughTheHostsResultReceiver() {
        List<Object[]> answers = new ArrayList<>();
        Intent satisfied = host.withResultReceiver(host.queryIntent(condition(true, false), null), answers);
        // Each query gets its own service instance, with start ids 1 and 2.
        Robolectric.buildService(QueryService.class, satisfied).create().startCommand(0, 1);
        MainLooperWait.runUntil(() -> answers.size() == 1);
        assertEquals(16, answers.get(0)[0]);
        assertEquals("Hello flag", ((Bundle) answers.get(0)[1]).getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE).getString("%ttgreeting"));

        Intent eventWithoutId = host.withResultReceiver(host.queryIntent(condition(true, true), null), answers);
        Robolectric.buildService(QueryService.class, eventWithoutId).create().startCommand(0, 2);
        MainLooperWait.runUntil(() -> answers.size() == 2);
        assertEquals(17, answers.get(1)[0]);
        // The unsatisfied answer carries no variables bundle.
        assertNull(((Bundle) answers.get(1)[1]).getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE));
    }

    private static final ComponentName hostService = new ComponentName("net.dinglisch.android.taskerm", "net.dinglisch.android.taskerm.QueryRequestService");

    private void installHostQueryService() {
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(hostService);
        // The filter makes ACTION_REQUEST_QUERY resolve to that service, as when Tasker is
        // installed.
        shadowOf(context.getPackageManager()).addIntentFilterForService(hostService, new IntentFilter(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY));
    }

    @Test
    public void requestQueryStartsTheHostsService() {
        installHostQueryService();
        // The returned message id must come back in the started intent's pass-through data.
        int messageId = IntentTaskerActionPlugin.RequestQuery(context, FlagCondition.class, null);

        Intent started = shadowOf(host.context).getNextStartedService();
        assertEquals(hostService, started.getComponent());
        assertEquals(FlagCondition.class.getName(), started.getStringExtra(IntentTaskerActionPlugin.EXTRA_ACTIVITY));
        assertEquals(messageId, TaskerPlugin.Event.retrievePassThroughMessageID(started));
    }

    @Test
    public void requestQueryFallsBackToABroadcastWhenTheServiceCantBeStarted() {
        installHostQueryService();
        List<Intent> requests = host.collect(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY);
        // As on Android 8+, where an app in the background may not start another app's service
        Context background = new ContextWrapper(context) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        };
        // "x" only marks the intent, so the broadcast can be matched to it.
        Intent request = new Intent(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY).putExtra(IntentTaskerActionPlugin.EXTRA_ACTIVITY, "x");

        // startService throws on the wrapper, so the request must go out as a broadcast instead.
        IntentServiceQuery.requestQueryThroughServiceOrBroadcast(background, request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests.size());
        // Android delivers a broadcast that names a service's component to no receiver
        assertNull(requests.get(0).getComponent());
        assertEquals("x", requests.get(0).getStringExtra(IntentTaskerActionPlugin.EXTRA_ACTIVITY));
    }
}
