/*
 * Checks BrowseForAppPackage and BrowseForAppName. Both ask whether the user wants help, list
 * launchable installed apps, and write the chosen app's package or label into an
 * EditTextPreference. A minimal IntentCommand plugin and its config screen supply the "Command"
 * preference, and fake apps are registered through the shadow package manager. Dialogs are found
 * by idling the main looper and polling Robolectric's latest AlertDialog, because they don't all
 * appear within a single idle.
 */
package com.fenvolia.common.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.EditTextPreference;
import android.widget.ListAdapter;

import com.fenvolia.common.tasker.ActivityConfigCommand;
import com.fenvolia.common.tasker.IntentCommand;
import com.fenvolia.reactive.rx.exceptions.ResultException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class BrowseForAppTest {
    /** A Command event and its edit screen, whose "Command" text preference gets the picker. */
    public static class Plugin extends IntentCommand {
        /**
         * Passes straight through; Plugin only adds its config activity.
         */
        public Plugin(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected Class<?> getConfigActivity() {
            // Ties the plugin to Screen, whose preferences hold the field being edited.
            return Screen.class;
        }
    }

    public static class Screen extends ActivityConfigCommand<Plugin> {
        @Override
        protected Plugin instantiateTaskerIntent(Intent intent) {
            // Screen builds its plugin from the launching intent, with itself as context.
            return new Plugin(this, intent);
        }
    }

    /**
     * Polls up to 500 times, about 5 s, for a showing dialog that is not previous and not a
     * ProgressDialog; throws AssertionError if none appears.
     */
    private static AlertDialog shown(AlertDialog previous) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != previous && dialog.isShowing() && !(dialog instanceof ProgressDialog)) return dialog;
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog shown");
    }

    /**
     * Registers a package with a plain label and a launcher activity that answers ACTION_MAIN with
     * CATEGORY_LAUNCHER for that package, so the browser can list it.
     */
    private static void install(Context context, String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /** Says yes to the help question and picks the app labelled Beta. */
    private static TestObserver<String> pickBeta(BrowseForRx<?> browser) throws InterruptedException {
        // test() subscribes at once, which starts the browse.
        TestObserver<String> written = browser.browse().test();
        AlertDialog question = shown(null);
        question.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Passing the question as previous keeps it from being found again.
        AlertDialog apps = shown(question);
        ListAdapter items = apps.getListView().getAdapter();
        // Adapter items are the shown labels, so Beta is found by its text.
        for (int i = 0; i < items.getCount(); i++) if ("Beta".equals(items.getItem(i))) shadowOf(apps).clickOnItem(i);
        // Waits until the browse has either succeeded or failed.
        for (int i = 0; i < 500 && !written.isTerminated(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return written;
    }

    @Test
    public void thePickedAppsPackageOrNameIsWrittenIntoThePreference() throws Exception {
        // Starts the screen with the edit-condition action so its preferences get built.
        Screen screen = Robolectric.buildActivity(Screen.class, new Intent("com.twofortyfouram.locale.intent.action.EDIT_CONDITION")).setup().get();
        install(screen, "com.example.alpha", "Alpha");
        install(screen, "com.example.beta", "Beta");
        EditTextPreference preference = (EditTextPreference) screen.findPreference("config_Command");

        // The package browser writes "com.example.beta"; the name browser below writes the label
        // "Beta" over the same preference.
        pickBeta(new BrowseForAppPackage(screen, 1, preference)).assertResult("com.example.beta");
        assertEquals("com.example.beta", preference.getText());
        pickBeta(new BrowseForAppName(screen, 1, preference)).assertResult("Beta");
        assertEquals("Beta", preference.getText());

        // no help wanted: the preference stays as it is
        TestObserver<String> declined = new BrowseForAppPackage(screen, 1, preference).browse().test();
        AlertDialog question = shown(null);
        // The first dialog is the help question, checked by its message resource.
        assertEquals(screen.getString(com.fenvolia.common.R.string.do_you_want_help_app), shadowOf(question).getMessage());
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Declining fails the browse with ResultException and leaves the earlier "Beta" in place.
        declined.assertFailure(ResultException.class);
        assertEquals("Beta", preference.getText());
    }
}
