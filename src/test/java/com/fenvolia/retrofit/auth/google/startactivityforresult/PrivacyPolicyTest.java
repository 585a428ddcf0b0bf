/*
 * Exercises the privacy-policy consent flow in three places: the dialog asked through
 * agreeToPrivacyPolicy, the refusal path of RxGoogleAuth.signIn, and the notification created when
 * consent is missing. Dialogs are found as ShadowAlertDialog's latest dialog and answered by
 * clicking the button whose text matches. SignInDevice keeps the main looper running between
 * steps. Notification actions are recovered from the PendingIntent's saved Intent and run through
 * ServiceGenericActions.parseIntent, as a tap or a dismissal would.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.google.android.gms.auth.StandInAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {
    private final SignInDevice device = new SignInDevice();
    private Application app;

    /**
     * The denial callback. Its flag is static so the test can observe it whichever instance runs
     * it, and setUp resets it because it outlives each test.
     */
    public static class Denied extends GenericAction {
        static boolean ran;

        @Override
        public void execute(Context context) {
            ran = true;
        }
    }

    public static class AgreeToMailPolicy extends ActionAgreeToPolicy<Denied> {
        public AgreeToMailPolicy() {
        }

        public AgreeToMailPolicy(Class<?> apiClass, Denied denied) {
            super(apiClass, denied);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Denied.ran = false;
    }

    /**
     * Returns the matching button of the latest dialog only while that dialog is showing, so a
     * dismissed dialog from an earlier step never matches. The three standard button slots are
     * checked in turn; null means the button isn't there yet.
     */
    private static Button button(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        for (int which : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) return button;
        }
        return null;
    }

    /** Waits for a dialog with that button, clicks it and returns the dialog. */
    private AlertDialog answer(String choice) {
        // Dialogs appear only after the main looper runs, so this polls the device until the
        // button shows up.
        device.runUntil(() -> button(choice) != null);
        // The dialog is captured before clicking, because the click may dismiss it or open the
        // next dialog, which would then be the latest.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        button(choice).performClick();
        return dialog;
    }

    private TestObserver<Boolean> ask(String... choices) {
        FragmentActivity host = device.start(FragmentActivity.class, null);
        TestObserver<Boolean> agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(host).test();
        for (String choice : choices) answer(choice);
        // The answer reaches the observer only after the looper has run the click's handlers.
        device.runUntil(() -> agreed.valueCount() > 0);
        return agreed;
    }

    @Test
    public void agreeStoresTheAnswer() {
        ask("Agree").assertValue(true);
        assertTrue(RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy());
        assertTrue(RxGoogleAuthUtilKt.getAnsweredToPrivacyPolicy());
    }

    @Test
    public void dontAgreeStoresARefusal() {
        ask("Don't Agree").assertValue(false);
        assertFalse(RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy());
        assertTrue(RxGoogleAuthUtilKt.getAnsweredToPrivacyPolicy());
    }

    @Test
    public void readPolicyShowsItThenAsksAgain() {
        FragmentActivity host = device.start(FragmentActivity.class, null);
        TestObserver<Boolean> agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(host).test();
        // Read Policy opens a second dialog showing the policy; its OK button returns to the
        // question, which is still unanswered.
        answer("Read Policy");
        AlertDialog policy = answer("OK");
        assertEquals("https://apps.example/autogmail/privacy-policy", shadowOf(policy).getMessage().toString());
        // Reading the policy does not count as an answer.
        assertFalse(RxGoogleAuthUtilKt.getAnsweredToPrivacyPolicy());
        answer("Agree");
        device.runUntil(() -> agreed.valueCount() > 0);
        agreed.assertValue(true);
    }

    @Test
    public void signInRefusedConsentFailsWith999() {
        FragmentActivity host = device.start(FragmentActivity.class, null);
        // An account exists, but refusing consent fails signIn with status 999 before any sign-in
        // screen is shown.
        StandInAccounts.setAccount(app, RxGoogleAuthTest.USER, null);
        TestObserver<?> signIn = new RxGoogleAuth(host).signIn(ArgsGoogleAuth.getFromAPI(RxGoogleAuthTest.MailService.class)).test();
        answer("Don't Agree");
        device.runUntil(() -> signIn.errorCount() > 0);
        assertEquals(999, ((ExceptionSignInGoogle) signIn.errors().get(0)).getStatus().getStatusCode());
        assertEquals(0, device.signInScreens());
    }

    @Test
    public void consentNotificationDismissedAgreesAutomatically() {
        // Returns false while consent is missing, and the consent notification appears only after
        // the device runs, hence the wait.
        assertFalse(RxGoogleAuthUtilKt.createNotificationIfNotAgreedToPrivacyPolicy(app, new AgreeToMailPolicy(RxGoogleAuthTest.MailService.class, new Denied())));
        device.runUntil(() -> RxGoogleAuthTest.posted(app, "Agree to Privacy Policy") != null);
        Notification notification = RxGoogleAuthTest.posted(app, "Agree to Privacy Policy");

        // The delete intent is what dismissing the notification fires, and dismissing counts as
        // agreeing.
        ServiceGenericActions.parseIntent(shadowOf(notification.deleteIntent).getSavedIntent()).execute(app);

        assertTrue(RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy());
    }

    @Test
    public void consentNotificationTappedAndRefusedSignsOutAndRunsTheDeniedAction() {
        StandInAccounts.setAccount(app, RxGoogleAuthTest.USER, null);
        // Builds a signed-in state for the mail service, so the refusal has an account to sign
        // out.
        RxGoogleAuth.setAccountForService(RxGoogleAuthTest.MailService.class, RxGoogleAuthTest.USER, null);
        RxGoogleAuth.setScopeAuthorized(RxGoogleAuthTest.USER, "https://mail.google.com/");
        assertTrue(RxGoogleAuth.isSignedInForService(RxGoogleAuthTest.MailService.class));
        RxGoogleAuthUtilKt.createNotificationIfNotAgreedToPrivacyPolicy(app, new AgreeToMailPolicy(RxGoogleAuthTest.MailService.class, new Denied()));
        device.runUntil(() -> RxGoogleAuthTest.posted(app, "Agree to Privacy Policy") != null);
        Notification notification = RxGoogleAuthTest.posted(app, "Agree to Privacy Policy");
        GenericAction tap = ServiceGenericActions.parseIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertNotNull(tap);

        tap.execute(app);
        answer("Don't Agree");
        // Denied's flag shows the refusal path has run; the asserts below then check that it also
        // signed out and removed the notification.
        device.runUntil(() -> Denied.ran);

        assertFalse(RxGoogleAuth.isSignedInForService(RxGoogleAuthTest.MailService.class));
        assertEquals(null, RxGoogleAuthTest.posted(app, "Agree to Privacy Policy"));
    }
}
