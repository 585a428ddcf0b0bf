/*
 * Gives the Tasker tests one shared application context and helpers for both directions. collect
 * listens for whatever a plug-in broadcasts. fireIntent and queryIntent build the intents Tasker
 * would send, each carrying a plug-in's bundle. withResultReceiver lets a query service answer
 * into a list. The completion intent inside fireIntent uses ACTION_COMPLETED, so tests collect
 * that action to see completions.
 */
package com.fenvolia.common.tasker;


import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ResultReceiver;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays Tasker's part in the tests: builds the intents Tasker sends to a plug-in and collects what
 * the plug-in sends back.
 */
class TaskerHostForTests {
    static final String ACTION_COMPLETED = "com.fenvolia.tests.tasker.COMPLETED";
    final Application context = RuntimeEnvironment.getApplication();

    /**
     * Every broadcast with this action from now on.
     */
    List<Intent> collect(String action) {
        // A copy-on-write list lets tests poll its size and read entries while the receiver may
        // still be adding.
        List<Intent> received = new CopyOnWriteArrayList<>();
        // The receiver stays registered from here on, so every later broadcast with the action is
        // kept.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return received;
    }

    /**
     * FIRE_SETTING with the plug-in's bundle and a completion intent.
     */
    Intent fireIntent(IntentTaskerPlugin plugin) {
        Intent intent = new Intent(BroadcastReceiverFire.ACTION_FIRE_SETTING);
        intent.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, plugin.getTaskerBundle());
        // The completion intent travels as an intent: URI string, not as a nested Intent extra.
        intent.putExtra(TaskerPlugin.Setting.EXTRA_PLUGIN_COMPLETION_INTENT, new Intent(ACTION_COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        return intent;
    }

    /**
     * QUERY_CONDITION with the plug-in's bundle and the pass-through data of a REQUEST_QUERY (or
     * none).
     */
    Intent queryIntent(IntentTaskerPlugin plugin, Intent requestQuery) {
        Intent intent = new Intent(BroadcastReceiverQuery.ACTION_QUERY_CONDITION);
        intent.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, plugin.getTaskerBundle());
        Bundle passThrough = TaskerPlugin.Event.retrievePassThroughData(requestQuery);
        // A null request, or one without pass-through data, leaves the query without a message id.
        if (passThrough != null) TaskerPlugin.Event.addPassThroughData(intent, passThrough);
        return intent;
    }

    /**
     * Puts a result receiver on a query for a query service; the answer lands in answers as
     * {code, extras}.
     */
    Intent withResultReceiver(Intent query, List<Object[]> answers) {
        // With a null Handler, onReceiveResult runs on whichever thread sends the result, so
        // callers wait with MainLooperWait before reading answers.
        return query.putExtra(TaskerPlugin.Condition.EXTRA_RESULT_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                answers.add(new Object[]{resultCode, resultData});
            }
        });
    }
}
