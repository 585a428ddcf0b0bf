/*
 * Follows one received command through the Command event. Storing it as the last received command
 * must broadcast it on Command.ACTION_SEND_COMMAND and ask Tasker for a query that names
 * ActivityConfigCommand. A QUERY_CONDITION carrying that request's pass-through data is answered
 * satisfied (16) with the command's variables when the filter matches. It is answered unsatisfied
 * (17) when the filter does not match or the pass-through data is absent.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autoapps.AutoAppsUtil;
import com.fenvolia.common.R;
import com.fenvolia.common.tasker.TestPlugins.CommandCondition;
import com.fenvolia.common.tasker.TestPlugins.QueryService;
import com.fenvolia.retrofit.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandEventTest {
    private final TaskerHostForTests host = new TaskerHostForTests();
    private final Context context = host.context;

    private CommandCondition event(String filter) {
        CommandCondition event = new CommandCondition(context);
        event.setTaskerValue(R.string.config_Command, filter);
        // Names the first two command parameters, so the command "a b=:=light on" yields %first =
        // "a" and %second = "b".
        event.setTaskerValue(R.string.config_VariableNames, "First, Second");
        return event;
    }

    /**
     * The answer comes through the result receiver; a fresh list per call puts the single answer
     * at index 0.
     */
    private Object[] query(CommandCondition event, Intent requestQuery) {
        List<Object[]> answers = new ArrayList<>();
        Robolectric.buildService(QueryService.class, host.withResultReceiver(host.queryIntent(event, requestQuery), answers)).create().startCommand(0, 1);
        MainLooperWait.runUntil(() -> answers.size() == 1);
        return answers.get(0);
    }

    @Test
    public void receivedCommandIsForwardedToAutoAppsAndAnsweredAsVariablesOnTheQueryItRequests() {
        // Both receivers are registered before the command is set, so neither broadcast is missed.
        List<Intent> toAutoApps = host.collect(Command.ACTION_SEND_COMMAND);
        List<Intent> requests = host.collect(IntentTaskerActionPlugin.ACTION_REQUEST_QUERY);

        LastReceivedCommand.setLastReceivedCommand(context, new Command("a b=:=light on"));
        MainLooperWait.runUntil(() -> requests.size() == 1 && toAutoApps.size() == 1);
        assertEquals("a b=:=light on", toAutoApps.get(0).getStringExtra(AutoAppsUtil.EXTRA_COMMAND));
        Intent request = requests.get(0);
        assertEquals(ActivityConfigCommand.class.getName(), request.getStringExtra(IntentTaskerActionPlugin.EXTRA_ACTIVITY));

        Object[] answer = query(event("light"), request);
        assertEquals(16, answer[0]);
        Bundle vars = ((Bundle) answer[1]).getBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        assertEquals("a b=:=light on", vars.getString("%agcommand"));
        // The parameters before "=:=" are "a" and "b", and the part after it is "light on".
        assertEquals("b", vars.getString("%agcommandparams2"));
        assertEquals("light on", vars.getString("%agcommandparts1"));
        assertEquals("a", vars.getString("%first"));
        assertEquals("b", vars.getString("%second"));

        // The request is the same, but "dark" does not match the command.
        assertEquals(17, query(event("dark"), request)[0]);
        // Without pass-through data the query is unsatisfied, even though "light" matches.
        assertEquals(17, query(event("light"), null)[0]);
    }
}
