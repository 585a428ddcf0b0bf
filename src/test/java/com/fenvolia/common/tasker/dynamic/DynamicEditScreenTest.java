/*
 * Opens SampleConfig and checks that ActivityConfigDynamic turns SampleInput's @TaskerInput
 * annotations into preferences. A category and a nested screen hold the inputs in Order, and
 * titles, summaries, hints and defaults come from the annotations' string ids. Dynamic options
 * load off the main thread. After the preferences are edited, pressing back must return a Tasker
 * result whose bundle, blurb and relevant variables read back as the same values.
 */
package com.fenvolia.common.tasker.dynamic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.common.tasker.dynamic.DynamicSamples.SampleAction;
import com.fenvolia.common.tasker.dynamic.DynamicSamples.SampleConfig;
import com.fenvolia.common.tasker.dynamic.DynamicSamples.SampleInput;
import com.fenvolia.retrofit.MainLooperWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DynamicEditScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void screenShowsEachInputInOrderWithItsTextsAndDefaultsAndReturnsTheEditedValues() {
        // setup() takes the activity through create, start and resume, so the preference screen is
        // built before it is read.
        SampleConfig screen = Robolectric.buildActivity(SampleConfig.class, new Intent()).setup().get();
        PreferenceScreen root = screen.getPreferenceScreen();
        // Two top-level entries: the category (Order 1) and the nested screen (Order 40). Inputs
        // with Order 10 to 30 sit inside the category and Order 50 inside the screen, each under
        // the last category or screen before it.
        assertEquals(2, root.getPreferenceCount());
        PreferenceCategory category = (PreferenceCategory) root.getPreference(0);
        assertEquals(context.getString(android.R.string.dialog_alert_title), category.getTitle());
        assertEquals(3, category.getPreferenceCount());
        EditTextPreference threadId = (EditTextPreference) category.getPreference(0);
        SwitchPreference permanently = (SwitchPreference) category.getPreference(1);
        // Options make mode a single-choice list, while the Boolean permanently becomes a switch.
        ListPreference mode = (ListPreference) category.getPreference(2);
        PreferenceScreen more = (PreferenceScreen) root.getPreference(1);
        assertEquals(context.getString(android.R.string.copy), more.getTitle());
        MultiSelectListPreference labels = (MultiSelectListPreference) more.getPreference(0);

        assertTexts(threadId, DynamicSamples.THREAD_ID);
        assertEquals(context.getString(android.R.string.search_go), threadId.getEditText().getHint().toString());
        // DefaultValue is a string id too: before anything is set, the text is that resource's
        // string.
        assertEquals(context.getString(android.R.string.untitled), threadId.getText());
        assertTexts(permanently, DynamicSamples.DELETE_PERMANENTLY);
        assertTexts(mode, android.R.string.selectAll);
        assertEquals("false", mode.getValue());
        assertTexts(labels, android.R.string.paste);
        // Before the entries are loaded, the selection already holds the options that labelOptions
        // marks true: inbox and spam.
        assertEquals(new HashSet<>(Arrays.asList("inbox", "spam")), labels.getValues());

        // Waits until both lists are enabled, which the test takes as the sign that their entries
        // have been filled.
        MainLooperWait.runUntil(() -> mode.isEnabled() && labels.isEnabled());
        // Each "key:label" option is split at the colon, so "false:No" gives the entry "No" with
        // the value "false".
        assertArrayEquals(new CharSequence[]{"No", "Yes"}, mode.getEntries());
        assertArrayEquals(new CharSequence[]{"Inbox", "Work", "Spam"}, labels.getEntries());
        assertArrayEquals(new CharSequence[]{"inbox", "work", "spam"}, labels.getEntryValues());
        // labelOptions records the thread of each call; at least one call must have come from a
        // thread other than the main one.
        assertTrue("options loaded off the main thread", DynamicSamples.optionsOnMainThread.contains(false));

        threadId.setText("t42");
        permanently.setChecked(true);
        mode.setValue("true");
        labels.setValues(new HashSet<>(Arrays.asList("work")));
        // The back press is what saves: the edited values go into the result intent checked below.
        screen.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        Bundle bundle = result.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        assertEquals("t42", bundle.getString("threadId"));
        // The Boolean is stored in the bundle as the string "true".
        assertEquals("true", bundle.getString("permanently"));
        // The blurb includes a "title: value" piece for the thread id.
        assertTrue(result.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB).contains(context.getString(DynamicSamples.THREAD_ID) + ": t42"));
        // Each relevant variable pairs the output variable, with % and the tt prefix, with its
        // label, joined by a newline.
        assertArrayEquals(new String[]{"%ttsubject\nSubject"}, result.getStringArrayExtra(TaskerPlugin.EXTRA_RELEVANT_VARIABLES));

        // Reading the result back through a new SampleAction checks that every input survives the
        // bundle, with labels kept as the single key "work".
        SampleInput input = new SampleAction(context, result).getInput();
        assertEquals("t42", input.getThreadId());
        assertEquals(true, input.getPermanently());
        assertEquals("true", input.getMode());
        assertEquals("work", input.getLabels());
    }

    /**
     * Every input uses DESCRIPTION as its summary, so the name id is the only text that differs
     * between them.
     */
    private void assertTexts(Preference preference, int name) {
        assertEquals(context.getString(name), preference.getTitle());
        assertEquals(context.getString(DynamicSamples.DESCRIPTION), preference.getSummary());
    }
}
