/*
 * Tests DialogRx factories against a Robolectric activity. Each Single shows an AlertDialog when
 * subscribed and emits according to how the dialog is closed. The helpers subscribe, poll the main
 * looper until a non-wait dialog is showing, then press a button or cancel it and idle again so
 * the result arrives. The tests check the value each button gives, which closes fail with
 * ResultException, that instructions show only once for the same params, and that prompt, list and
 * installed-app pickers emit the typed text or chosen item.
 */
package com.fenvolia.reactive.rx.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenvolia.common.AppInfo;
import com.fenvolia.common.dialogs.choices.ListChoice;
import com.fenvolia.reactive.rx.exceptions.ResultException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class DialogRxTest {
    private Activity activity;

    @Before
    public void setUp() {
        // A new activity for each test, so dialogs do not carry over between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the main looper until a dialog other than a wait dialog shows. */
    private static AlertDialog shown() throws InterruptedException {
        // Up to 500 rounds of 10 ms. Requiring isShowing skips dialogs already dismissed earlier
        // in the same test, which getLatestAlertDialog may still return.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog)) return dialog;
            Thread.sleep(10);
        }
        throw new AssertionError("no dialog shown");
    }

    private static <T> TestObserver<T> press(Single<T> single, int button) throws InterruptedException {
        // Subscribes before looking for the dialog, because the dialog shows only on subscription.
        TestObserver<T> result = single.test();
        shown().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
        return result;
    }

    private static <T> TestObserver<T> cancel(Single<T> single) throws InterruptedException {
        TestObserver<T> result = single.test();
        // cancel() closes the dialog without a button, as the back key would.
        shown().cancel();
        shadowOf(getMainLooper()).idle();
        return result;
    }

    @Test
    public void eachDialogGivesThePressedButton() throws Exception {
        press(DialogRx.showConfirmDialog(activity, "Confirm", "Sure?"), AlertDialog.BUTTON_POSITIVE).assertResult(true);
        press(DialogRx.showYesNoDialog(activity, "Question", "Yes?"), AlertDialog.BUTTON_NEGATIVE).assertResult(false);
        // The given texts label the buttons, so the positive button reads "Keep" and gives true.
        press(DialogRx.showYesNoCancelDialog(activity, "Question", "Keep?", "Keep", "Drop"), AlertDialog.BUTTON_POSITIVE).assertResult(true);
        assertEquals("Keep", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Each press subscribes again, so this one Single shows a fresh dialog every time. Neutral
        // gives one, negative gives two and positive gives three.
        Single<DialogRx.ThreeChoices> three = DialogRx.showThreeChoiceDialog(activity, "Three", "Which?", "One", "Two", "Three");
        press(three, AlertDialog.BUTTON_NEUTRAL).assertResult(DialogRx.ThreeChoices.one);
        press(three, AlertDialog.BUTTON_NEGATIVE).assertResult(DialogRx.ThreeChoices.two);
        press(three, AlertDialog.BUTTON_POSITIVE).assertResult(DialogRx.ThreeChoices.three);
        press(DialogRx.showOkDialog(activity, "Note", "Done"), AlertDialog.BUTTON_POSITIVE).assertResult(true);
        press(DialogRx.showButtonDialog(new DialogRx.DialogParams(activity, "Button", "Press")), AlertDialog.BUTTON_POSITIVE)
                .assertResult(DialogRx.DialogButton.Ok);
    }

    @Test
    public void aCancelFailsWithResultExceptionButAutoResultGivesTrue() throws Exception {
        // The negative button of a confirm dialog fails the Single, while the negative button of a
        // yes/no dialog gives false.
        press(DialogRx.showConfirmDialog(activity, "Confirm", "Sure?"), AlertDialog.BUTTON_NEGATIVE).assertFailure(ResultException.class);
        cancel(DialogRx.showYesNoDialog(activity, "Question", "Yes?")).assertFailure(ResultException.class);
        cancel(DialogRx.showOkDialog(activity, "Note", "Done")).assertFailure(ResultException.class);
        // Unlike the other dialogs, the auto-result dialog still gives true when cancelled.
        cancel(DialogRx.showDialogAutoResult(activity, "Auto", "Closes", false)).assertResult(true);
    }

    @Test
    public void instructionsShowOncePerKey() throws Exception {
        DialogRx.DialogParams params = new DialogRx.DialogParams(activity, "instructionsKey", "How it works");
        press(DialogRx.instructions(params), AlertDialog.BUTTON_POSITIVE).assertResult(DialogRx.DialogButton.Ok);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        // Second call with the same params emits Ok at once when subscribed, without idling or
        // pressing a button.
        DialogRx.instructions(params).test().assertResult(DialogRx.DialogButton.Ok);
        shadowOf(getMainLooper()).idle();
        // The latest dialog is still the first one, so the second call showed no new dialog.
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void promptGivesTheTypedText() throws Exception {
        TestObserver<String> text = DialogRx.showPromptDialog(activity, "Name", "Your name", "old").test();
        AlertDialog dialog = shown();
        // The dialog's custom view is the EditText, prefilled with the given default "old".
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("old", input.getText().toString());
        input.setText("typed");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        text.assertResult("typed");
    }

    @Test
    public void choosingAnItemGivesThatItem() throws Exception {
        TestObserver<String> chosen = DialogRx.chooseItem(activity, "Pick", true, Arrays.asList("a", "b", "c"),
                item -> new ListChoice(item, item.toUpperCase(), null)).test();
        AlertDialog dialog = shown();
        // Row labels are numbered from 1 and use the ListChoice label. Index 1 therefore reads "2.
        // B", the upper-cased form of "b".
        assertEquals("2. B", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        // Emits the original item "b", not its label.
        chosen.assertResult("b");
    }

    /**
     * Registers a package with its label in the shadow package manager. It also adds a resolution
     * of a launcher intent for that package to an activity named packageName.Main, for example
     * com.example.beta.Main.
     */
    private void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo launcherActivity = new ResolveInfo();
        launcherActivity.activityInfo = new ActivityInfo();
        launcherActivity.activityInfo.packageName = packageName;
        launcherActivity.activityInfo.name = packageName + ".Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, launcherActivity);
    }

    @Test
    public void choosingAnInstalledAppGivesThatApp() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");

        TestObserver<AppInfo> chosen = DialogRx.chooseInstalledApp(activity, new DialogRx.AppPickerParams(false, false)).test();
        AlertDialog dialog = shown();
        ListAdapter apps = dialog.getListView().getAdapter();
        int beta = -1;
        // Finds Beta by its label so the test does not depend on list order. If the label is
        // missing, beta stays -1 and the click fails.
        for (int i = 0; i < apps.getCount(); i++) if ("Beta".equals(apps.getItem(i))) beta = i;
        shadowOf(dialog).clickOnItem(beta);
        // Waits up to 5 s for the value before counting it.
        chosen.await(5, TimeUnit.SECONDS);
        chosen.assertValueCount(1);
        assertEquals("com.example.beta", chosen.values().get(0).getPackageName());
        assertFalse(dialog.isShowing());
    }
}
