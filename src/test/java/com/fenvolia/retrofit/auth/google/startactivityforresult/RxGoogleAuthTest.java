/*
 * Tests token fetching, sign-in, silent sign-in and sign-out of RxGoogleAuth for MailService,
 * whose Gmail scope comes from its annotation. StandInAccounts sets which account the Google
 * sign-in answers with. SignInDevice runs the looper and answers sign-in screens, and posted looks
 * notifications up by title. signInWithAction walks the notification-driven sign-in that several
 * tests share and returns the token it yields.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.support.v4.app.FragmentActivity;

import com.fenvolia.common.genericactions.ServiceGenericActions;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.StandInAccounts;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxGoogleAuthTest {
    /**
     * The account the Google sign-in tests in this package sign in with; public so they can share
     * it.
     */
    public static final String USER = "user@example.com";

    /**
     * Only the annotations matter here: the scope and service name are read from them, and the
     * interface declares no methods.
     */
    @AuthorizationGoogle(Scopes = "https://mail.google.com/")
    @RetrofitFenvolia(BaseUrl = "http://127.0.0.1/gmail/v1/users/", ServiceName = "Gmail")
    public interface MailService {
    }

    private final SignInDevice device = new SignInDevice();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first posted notification whose title matches exactly, or null if none does.
     */
    public static Notification posted(Application app, String title) {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) return notification;
        }
        return null;
    }

    private String signInWithAction() {
        // With no stored account the first getToken fails and posts Sign In Needed, whose content
        // intent carries the sign-in action.
        assertTrue(device.await(RxGoogleAuth.getToken(MailService.class)).errorCount() > 0);
        Notification signInNeeded = posted(app, "Sign In Needed");
        ServiceGenericActions.parseIntent(shadowOf(signInNeeded.contentIntent).getSavedIntent()).execute(app);
        // The notification is removed once the action has signed in, so its absence marks the end
        // of the flow.
        device.runUntil(() -> posted(app, "Sign In Needed") == null);
        // The account is stored now, so a second getToken succeeds and its first value is
        // returned.
        return device.await(RxGoogleAuth.getToken(MailService.class)).values().get(0);
    }

    @Test
    public void getTokenWithoutAccountFailsAndPostsSignInNeeded() {
        TestObserver<String> token = device.await(RxGoogleAuth.getToken(MailService.class));

        token.assertNoValues();
        Notification notification = posted(app, "Sign In Needed");
        // The text ends by naming the service from ServiceName.
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).endsWith("needs you to sign in to Gmail. Click here."));
    }

    @Test
    public void signInActionStoresAccountForScopesThenTokenFollows() throws Exception {
        StandInAccounts.setAccount(app, USER, "User");

        String token = signInWithAction();

        assertEquals(USER, RxGoogleAuth.getAccountForService(MailService.class));
        assertEquals("User", RxGoogleAuth.getUserNameForService(MailService.class));
        assertEquals(USER, RxGoogleAuth.getScopeAuthorizedUser("https://mail.google.com/"));
        // The returned token equals what GoogleAuthUtil gives for the account with the scope
        // prefixed by "oauth2:".
        assertEquals(GoogleAuthUtil.getToken(app, USER, "oauth2:https://mail.google.com/"), token);
    }

    @Test
    public void signInSignsOutAndRevokesFirstThenAsksOnTheSignInScreen() throws Exception {
        StandInAccounts.setAccount(app, USER, "User");
        String oldToken = signInWithAction();
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
        // After the switch, the sign-in screen answers with the other account.
        StandInAccounts.setAccount(app, "other@example.com", "Other");
        FragmentActivity host = device.start(FragmentActivity.class, null);

        TestObserver<GoogleSignInResult> result = device.await(new RxGoogleAuth(host).signIn(ArgsGoogleAuth.getFromAPI(MailService.class)));

        assertEquals("other@example.com", result.values().get(0).getSignInAccount().getEmail());
        // Even with an account already stored, signIn showed the screen once, and the new account
        // replaced the stored one.
        assertEquals(1, device.signInScreens());
        assertEquals("other@example.com", RxGoogleAuth.getAccountForService(MailService.class));
        StandInAccounts.setAccount(app, USER, "User");
        // Revoking invalidated the old token, so asking again for the first account gives a new
        // one.
        assertNotEquals(oldToken, GoogleAuthUtil.getToken(app, USER, "oauth2:https://mail.google.com/"));
    }

    @Test
    public void signInIfNotAlreadyAnswersSilentlyElseShowsTheSignInScreen() {
        FragmentActivity host = device.start(FragmentActivity.class, null);
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
        StandInAccounts.setAccount(app, USER, "User");

        // With an account available and consent given, the silent path answers with the account
        // and shows no screen.
        device.await(new RxGoogleAuth(host).signInIfNotAlready(ArgsGoogleAuth.getFromAPI(MailService.class))).assertValue(USER);
        assertEquals(0, device.signInScreens());
        assertTrue(RxGoogleAuth.isSignedInForService(MailService.class));

        // Clearing the account makes silent sign-in fail, so the screen is shown. That fails as
        // well, and the error carries status 4, sign-in required.
        StandInAccounts.setAccount(app, null, null);
        TestObserver<String> failed = device.await(new RxGoogleAuth(host).signInIfNotAlready(ArgsGoogleAuth.getFromAPI(MailService.class)));
        assertEquals(1, device.signInScreens());
        assertEquals(4, ((ExceptionSignInGoogle) failed.errors().get(0)).getStatus().getStatusCode());
    }

    @Test
    public void signOutWithRevokeForgetsAccountAndToken() {
        StandInAccounts.setAccount(app, USER, "User");
        String oldToken = signInWithAction();
        FragmentActivity host = device.start(FragmentActivity.class, null);

        TestObserver<Status> status = device.await(new RxGoogleAuth(host).signOut(ArgsGoogleAuth.getFromAPI(MailService.class)));

        assertTrue(status.values().get(0).isSuccess());
        assertFalse(RxGoogleAuth.isSignedInForService(MailService.class));
        assertNull(RxGoogleAuth.getScopeAuthorizedUser("https://mail.google.com/"));
        // After the revoke, signing in again yields a different token.
        assertNotEquals(oldToken, signInWithAction());
    }
}
