/*
 * Re-requests a service's authorization from the user without showing a layout of its own. The
 * service class name comes from an intent extra, and its annotations pick the flow: Google sign-in
 * when AuthorizationGoogle is present, explicit OAuth2 when AuthorizationOAuth2Explicit is
 * present, and both in that order when both are. Each flow is waited on with a blocking call, so
 * onCreate hands the work to a background thread. The outcome is shown as a toast, and only a run
 * with no error cancels the permission-needed notification.
 */
package com.fenvolia.retrofit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.retrofit.R;
import com.fenvolia.reactive.rx.util.RxSchedulers;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ExceptionSignInGoogle;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthDetails;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthManagerOAuth2Explicit;

public class ActivityGivePermission extends AppCompatActivity {
    /**
     * Key of the intent extra that holds the service class name. getServiceClass passes it to
     * Class.forName, so it must be a full binary class name.
     */
    public static final String EXTRA_SERVICE_CLASS = "EXTRA_SERVICE_CLASS";
    /**
     * Id of the notification that is cancelled here once permissions are granted.
     */
    public static final String NOTIFICATION_ID_PERMISSION_NEEDED = "NOTIFICATION_ID_PERMISSION_NEEDED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole flow runs inside this Runnable on a background thread, as it waits for sign-in
        // work queued to the main thread, and the activity always finishes at the end, whether or
        // not it succeeded.
        RxSchedulers.runOnBackground(new Runnable() {
            @Override
            public void run() {
                // A missing or unloadable class ends the activity with no message.
                Class serviceClass = getServiceClass();
                if (serviceClass == null) {
                    finish();
                    return;
                }
                // Stays null on success. When both annotations are present, an OAuth2 failure
                // replaces any Google error.
                String error = null;
                AuthorizationGoogle authorizationGoogle = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
                if (authorizationGoogle != null) {
                    GoogleSignInResult result = null;
                    RxGoogleAuth rxSignIn = new RxGoogleAuth(ActivityGivePermission.this);
                    try {
                        // blockingGet holds this background thread until the sign-in Single yields
                        // a result or fails with ExceptionSignInGoogle.
                        result = rxSignIn.signIn(new ArgsGoogleAuth(serviceClass)
                                .setScopes(authorizationGoogle.Scopes())
                                .setRevokeAccess(true)
                                .setSignOut(true)).blockingGet();
                        if (!result.isSuccess()) {
                            // A result that comes back but is unsuccessful reports the Google
                            // status message as the error.
                            error = result.getStatus().getStatusMessage();
                        }
                    } catch (ExceptionSignInGoogle exceptionSignInGoogle) {
                        error = exceptionSignInGoogle.getErrorMessage();
                    }
                }
                AuthorizationOAuth2Explicit authorizationOAuth2Explicit = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
                if (authorizationOAuth2Explicit != null) {
                    AuthManagerOAuth2Explicit authManager = new AuthManagerOAuth2Explicit(authorizationOAuth2Explicit);
                    // authenticate(true) is read with blockingFirst, so only its first emitted
                    // AuthDetails is checked.
                    AuthDetails authDetails = authManager.authenticate(true).blockingFirst();
                    // Success here means a refresh token came back; a missing token result or an
                    // empty token string counts as failure.
                    if (authDetails.getRefreshTokenResult() == null || Util.isNullOrEmpty(authDetails.getRefreshTokenResult().getRefresh_token())) {
                        error = getString(R.string.couldnt_give_permissions);
                    }
                }
                if (!Util.isNullOrEmpty(error)) {
                    Util.showToast(getApplicationContext(), error);
                } else {
                    NotificationInfo.cancelNotification(getApplicationContext(), NOTIFICATION_ID_PERMISSION_NEEDED);
                    Util.showToast(getApplicationContext(), getString(R.string.permissions_granted));
                }
                finish();
            }
        });
    }

    /**
     * Resolves the extra to a Class, returning null when the class can't be found.
     */
    public Class getServiceClass() {
        String serviceClassName = getIntent().getStringExtra(EXTRA_SERVICE_CLASS);
        Class serviceClass = null;
        try {
            serviceClass = Class.forName(serviceClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return serviceClass;
    }
}
