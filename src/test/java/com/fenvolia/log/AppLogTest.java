/*
 * Checks that ActivityLogTabs writes entries to AppLog, which reads them back oldest first with
 * their tags. Newlines and tabs in messages survive, and clear() empties the log. Logging gated by
 * a preference resource id happens only when the boolean preference keyed by that resource's text
 * is true. A true flag on a new entry drops earlier entries with the same tag.
 */
package com.fenvolia.log;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.fenvolia.autogmail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppLogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Formats each entry as "tag: message" so the whole log compares against one list of strings.
     */
    private List<String> entries() {
        List<String> result = new ArrayList<>();
        for (AppLog.Entry entry : AppLog.get(context).read()) result.add(entry.getTag() + ": " + entry.getMessage());
        return result;
    }

    @Test
    public void logsAreReadBackInOrderAndClearEmptiesThem() {
        ActivityLogTabs.log("Received communication :a\nb", "App-App Communication");
        // logError files its message under the "Errors" tag.
        ActivityLogTabs.logError(context, "failed\twith tab");
        ActivityLogTabs.logWithContext(context, "query", "Request Query");
        assertEquals(List.of("App-App Communication: Received communication :a\nb", "Errors: failed\twith tab", "Request Query: query"), entries());

        AppLog.get(context).clear();
        assertEquals(List.of(), entries());
    }

    @Test
    public void controlPreferenceGatesTheLogAndDismissPreviousDropsTheTagsEarlierEntries() {
        // The preference keyed by the app_name text has no value yet, so nothing is logged.
        ActivityLogTabs.addLog(context, "off", false, R.string.app_name, "Commands");
        assertEquals(List.of(), entries());

        // Uses commit(), which writes synchronously, so the next calls see the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(context.getString(R.string.app_name), true).commit();
        ActivityLogTabs.log("other", true, "Plugin Query");
        ActivityLogTabs.addLog(context, "first", false, R.string.app_name, "Commands");
        ActivityLogTabs.log(context, "second", true, R.string.app_name, "Commands");
        // "first" is gone because "second" was logged with the flag set under the same tag.
        // "other" stays because its tag differs.
        assertEquals(List.of("Plugin Query: other", "Commands: second"), entries());
    }
}
