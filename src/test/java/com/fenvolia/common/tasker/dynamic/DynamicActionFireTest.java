/*
 * Fires SampleAction from end to end as Tasker would. A broadcast carrying the setting's bundle
 * and a completion intent goes to SampleFireReceiver, which runs SampleProvider and answers with
 * the completion broadcast. The result code and variables bundle of that reply show whether the
 * provider returned an output or threw.
 */
package com.fenvolia.common.tasker.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fenvolia.common.tasker.BroadcastReceiverFire;
import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common.tasker.dynamic.DynamicSamples.SampleAction;
import com.fenvolia.common.tasker.dynamic.DynamicSamples.SampleInput;
import com.fenvolia.retrofit.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DynamicActionFireTest {
    private static final String COMPLETED = "com.fenvolia.tests.tasker.COMPLETED";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, because the waiting lambda reads it while the receiver adds to it.
     */
    private final List<Intent> completions = new CopyOnWriteArrayList<>();

    /**
     * Plays Tasker: fires a setting whose bundle names the thread and returns the completion intent.
     */
    private Intent fire(String threadId) {
        // Registered before the fire broadcast is sent, so the reply can't arrive before anything
        // is listening for it.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completions.add(intent);
            }
        }, new IntentFilter(COMPLETED), Context.RECEIVER_EXPORTED);
        context.registerReceiver(new DynamicSamples.SampleFireReceiver(), new IntentFilter(BroadcastReceiverFire.ACTION_FIRE_SETTING), Context.RECEIVER_EXPORTED);
        SampleAction setting = new SampleAction(context);
        SampleInput input = setting.getInput();
        // The input is read from the setting, edited and written back with setInput, so the bundle
        // sent below carries threadId and labels.
        input.setThreadId(threadId);
        input.setLabels("work");
        setting.setInput(input);
        Intent fire = new Intent(BroadcastReceiverFire.ACTION_FIRE_SETTING);
        fire.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, setting.getTaskerBundle());
        // The completion intent travels as an intent-scheme URI string, and the receiver's reply
        // is the COMPLETED broadcast caught above.
        fire.putExtra(TaskerPlugin.Setting.EXTRA_PLUGIN_COMPLETION_INTENT, new Intent(COMPLETED).toUri(Intent.URI_INTENT_SCHEME));
        context.sendBroadcast(fire);
        // Blocks until the receiver's reply has been recorded; only then is there an element 0 to
        // return.
        MainLooperWait.runUntil(() -> !completions.isEmpty());
        return completions.get(0);
    }

    @Test
    public void firedActionRunsItsProviderAndTheOutputGivesTheVariables() {
        Intent done = fire("t42");

        // -1 is the code expected when the provider returns an output, as opposed to the
        // message-based code of a failure.
        assertEquals(-1, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        // Names gain % and the prefix tt. subject comes from the output's getter, and labels from
        // fillLocalVarsAndValues copying the input's value.
        assertEquals("Thread t42", vars.getString("%ttsubject"));
        assertEquals("work", vars.getString("%ttlabels"));
        // With no failure, no %errmsg is set.
        assertNull(vars.getString("%errmsg"));
    }

    @Test
    public void executionExceptionFailsTheActionWithItsMessage() {
        Intent done = fire("missing");

        // The expected code is worked out from the message: the absolute value of its hashCode
        // plus 10.
        assertEquals(Math.abs("No thread missing".hashCode()) + 10, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        // The exception's message is passed on as %errmsg, and with no output there is no
        // %ttsubject.
        assertEquals("No thread missing", vars.getString("%errmsg"));
        assertNull(vars.getString("%ttsubject"));
    }
}
