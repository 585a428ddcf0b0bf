/*
 * Robolectric tests for IconPickerPreference and IconItem. The preference is built from an
 * attribute set carrying only a key, attached to a live preference screen and shown with a summary
 * naming the default icon. Clicking its row opens a list dialog titled "Icons", and picking an
 * entry stores that entry's text under the key and updates the summary. IconItem equality is
 * checked against null and against a value of another type.
 */
package com.fenvolia.iconpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IconPickerPreferenceTest {
    /**
     * Empty subclass so Robolectric can build a real PreferenceActivity to host the preference
     * screen.
     */
    public static class Screen extends PreferenceActivity {
    }

    @Test
    public void opensItsPickerAndSavesTheChosenIconName() {
        PreferenceActivity activity = Robolectric.buildActivity(Screen.class).setup().get();
        // As a preference screen's XML creates it.
        IconPickerPreference preference = new IconPickerPreference(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, "notification_icon").build());
        // The screen holds only this preference, so it becomes row 0 of the activity's list view.
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        screen.addPreference(preference);
        activity.setPreferenceScreen(screen);
        // Idles the main looper so pending work from attaching the screen runs before the summary
        // is read. With no stored value, the summary names ic_launcher.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Icon: ic_launcher", preference.getSummary().toString());

        shadowOf(activity.getListView()).performItemClick(0);
        AlertDialog picker = null;
        // Other dialogs may also be shown, so the picker is found by its title. If none matches,
        // picker stays null and the next line throws, failing the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if ("Icons".equals(shadowOf(dialog).getTitle().toString())) picker = (AlertDialog) dialog;
        }
        // Reads the label of row 2 before clicking it, so the assertions do not depend on any
        // particular icon name.
        String chosen = picker.getListView().getAdapter().getItem(2).toString();
        shadowOf(picker).clickOnItem(2);
        // Lets work posted by the click run before the stored value and summary are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(activity).getString("notification_icon", null));
        assertEquals("Icon: " + chosen, preference.getSummary().toString());
    }

    @Test
    public void anIconIsUnequalToNullAndToOtherKinds() {
        IconItem icon = new IconItem(1, "one");
        assertFalse(icon.equals(null));
        // Comparing with "one" still gives false, even though it matches the item's name, because
        // the types differ.
        assertFalse(icon.equals("one"));
    }
}
