/*
 * Turns a plug-in's last update into the JSON text that
 * IntentTaskerPluginHelper.getLocalVarAndValuesJSON builds for Tasker's local variables. One
 * update object gives a JSON object keyed by each @TaskerVariable Name. A list of updates gives an
 * array with one object per update, and a name filter can cut each object down.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskerVariablesJsonTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void updateBecomesJsonWithArraysForMultipleVariables() throws Exception {
        // The prefix "tt" is passed, yet the keys are the bare variable names "greeting" and
        // "letters".
        JSONObject json = new JSONObject(IntentTaskerPluginHelper.getLocalVarAndValuesJSON(
                new IntentTaskerPlugin.GetLocalVarAndValuesArgs<>(context, new TestPlugins.Greeting("Al"), "tt", null, null)));
        assertEquals("Hello Al", json.getString("greeting"));
        // letters is marked Multiple, so its String[] becomes a JSON array rather than a single
        // string.
        assertEquals("[\"A\",\"l\"]", json.getJSONArray("letters").toString());
    }

    @Test
    public void listGivesOneObjectPerUpdateWithOnlyTheNamedVariables() throws Exception {
        ArrayList<TestPlugins.Greeting> updates = new ArrayList<>(Arrays.asList(new TestPlugins.Greeting("Al"), new TestPlugins.Greeting("Bo")));
        JSONArray json = new JSONArray(IntentTaskerPluginHelper.getLocalVarAndValuesJSON(
                new IntentTaskerPlugin.GetLocalVarAndValuesArgs<>(context, updates, "", Arrays.asList("letters()"), null)));
        assertEquals(2, json.length());
        // Objects follow the order of the list, so index 1 is "Bo" and gives ["B","o"].
        assertEquals("[\"B\",\"o\"]", json.getJSONObject(1).getJSONArray("letters").toString());
        assertEquals(false, json.getJSONObject(1).has("greeting"));
    }
}
