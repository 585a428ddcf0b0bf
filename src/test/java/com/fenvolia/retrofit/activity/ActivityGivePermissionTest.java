/*
 * Starts ActivityGivePermission for the mail service and lets SignInDevice play the device until
 * the activity finishes, then checks the toast it leaves. Both tests expect exactly one sign-in
 * screen. They differ only in whether StandInAccounts holds an account, which decides between
 * success and failure.
 */
package com.fenvolia.retrofit.activity;

import android.app.Application;
import android.content.Intent;

import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthTest;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthUtilKt;
import com.fenvolia.retrofit.auth.google.startactivityforresult.SignInDevice;
import com.google.android.gms.auth.StandInAccounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityGivePermissionTest {
    private final SignInDevice device = new SignInDevice();
    private final Application app = RuntimeEnvironment.getApplication();

    private void giveMailPermission() {
        // Marked as agreed up front, so no privacy-policy dialog stops the flow before the sign-in
        // screen.
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
        Intent intent = new Intent(app, ActivityGivePermission.class)
                .putExtra(ActivityGivePermission.EXTRA_SERVICE_CLASS, RxGoogleAuthTest.MailService.class.getName());
        ActivityGivePermission activity = device.start(ActivityGivePermission.class, intent);
        // Finishing marks the end of the flow whatever its outcome, and by then the toast has been
        // posted.
        device.runUntil(activity::isFinishing);
        assertEquals(1, device.signInScreens());
    }

    @Test
    public void signsInAgainAndReportsGranted() {
        StandInAccounts.setAccount(app, RxGoogleAuthTest.USER, "User");

        giveMailPermission();

        assertEquals("Permissions granted", ShadowToast.getTextOfLatestToast());
        assertEquals(RxGoogleAuthTest.USER, RxGoogleAuth.getAccountForService(RxGoogleAuthTest.MailService.class));
    }

    @Test
    public void reportsTheSignInError() {
        giveMailPermission();

        // No account was set, so the sign-in screen fails and the activity shows the error status
        // with its code.
        assertEquals("Error: Sign in is required. (code: 4)", ShadowToast.getTextOfLatestToast());
    }
}
