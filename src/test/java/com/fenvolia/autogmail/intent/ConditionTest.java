/*
 * Checks that a configuration made on the "Gmail Event" edit screen, with no inputs, is stored
 * with IntentCondition as its type, and that the host, querying that Intent on its own, gets back
 * the code 17, the outcome the test's name calls unsatisfied.
 */
package com.fenvolia.autogmail.intent;

import android.content.Intent;

import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.example.TaskerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConditionTest {
    @Test
    public void eventEditedOnItsScreenIsUnsatisfiedWhenTaskerQueriesItOnItsOwn() throws Exception {
        TaskerHost host = new TaskerHost();
        Intent edited = host.edit("Gmail Event", null, Map.of());

        assertEquals(IntentCondition.class.getName(), edited.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE).getString(IntentTaskerPlugin.KEY_TYPE));
        assertEquals(17, host.query(edited));
    }
}
