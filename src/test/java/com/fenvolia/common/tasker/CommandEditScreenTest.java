/*
 * Exercises the Command condition's edit screen the way Tasker drives it. The stored bundle
 * arrives in an EDIT_CONDITION intent and shows up in the preferences. Backing out returns
 * RESULT_OK with the new bundle, a blurb, the relevant variables and a requested timeout. The
 * second test checks that the overlay-permission handler shows its warning only while drawing over
 * other apps is still not allowed.
 */
package com.fenvolia.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.EditTextPreference;

import com.fenvolia.common.R;
import com.fenvolia.common.tasker.TestPlugins.CommandCondition;
import com.fenvolia.common.tasker.TestPlugins.CommandConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandEditScreenTest {
    @Test
    public void editScreenShowsTheStoredSettingAndReturnsBundleBlurbAndVariables() {
        Context context = RuntimeEnvironment.getApplication();
        CommandCondition stored = new CommandCondition(context);
        // The regex has a named group "room", so a room variable should be offered alongside the
        // configured ones.
        stored.setTaskerValue(R.string.config_Command, "light (?<room>\\w+)");
        stored.setTaskerValue(R.string.config_CommandRegex, true);
        stored.setTaskerValue(R.string.config_VariableNames, "Level");
        Intent edit = new Intent("com.twofortyfouram.locale.intent.action.EDIT_CONDITION")
                .putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, stored.getTaskerBundle());

        // setup runs the activity through create, start and resume, so the preferences are already
        // filled from the bundle.
        CommandConfig screen = Robolectric.buildActivity(CommandConfig.class, edit).setup().get();
        EditTextPreference command = (EditTextPreference) screen.findPreference("config_Command");
        assertEquals("light (?<room>\\w+)", command.getText());
        // With the regex option stored as true, the exact-match preference is expected to be
        // disabled.
        assertFalse(screen.findPreference("config_CommandExact").isEnabled());
        // Writes the preference the way a user toggle would, so the returned bundle must pick up a
        // change made on the screen.
        screen.findPreference("config_CommandCaseInsensitive").getEditor().putBoolean("config_CommandCaseInsensitive", true).commit();
        // Leaving the screen is what sets the result checked below.
        screen.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        Bundle bundle = result.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
        assertEquals("light (?<room>\\w+)", bundle.getString("config_Command"));
        assertTrue(bundle.getBoolean("config_CommandCaseInsensitive"));
        assertTrue(IntentTaskerPlugin.isOfType(context, result, CommandCondition.class));
        assertTrue(result.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB).contains("Command: light (?<room>\\w+)"));
        List<String> variables = Arrays.asList(result.getStringArrayExtra(TaskerPlugin.EXTRA_RELEVANT_VARIABLES));
        // Each entry joins the variable name and its label with a newline. The replace turns the
        // literal backslash-n into that newline, giving "%room", a newline, then "room".
        assertTrue(variables.toString(), variables.contains("%room\\nroom".replace("\\n", "\n")));
        assertTrue(variables.toString(), variables.contains("%agcommand\nCommand"));
        // The configured variable name "Level" is offered lower-cased as %level.
        assertTrue(variables.toString(), variables.contains("%level\nlevel"));
        // 0 is only the fallback, so the extra must be present and equal to 20000.
        assertEquals(20000, result.getIntExtra(TaskerPlugin.Setting.EXTRA_REQUESTED_TIMEOUT, 0));
    }

    @Test
    public void overlayWarningFollowsThePermissionNotTheSettingsScreensResult() {
        CommandConfig screen = Robolectric.buildActivity(CommandConfig.class).setup().get();
        // The overlay settings screen always answers RESULT_CANCELED.
        ShadowSettings.setCanDrawOverlays(true);
        // Request code 31 comes with a cancelled result and null data. Drawing overlays is
        // allowed, so no warning dialog may appear.
        PreferenceActivitySingleKt.handleOverlayPermissionResult(screen, 31, Activity.RESULT_CANCELED, null);
        // Idling runs anything posted to the main thread before the test looks for a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowSettings.setCanDrawOverlays(false);
        // The answer is the same cancelled result, but the permission is now missing, so the
        // warning dialog must be shown.
        PreferenceActivitySingleKt.handleOverlayPermissionResult(screen, 31, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
