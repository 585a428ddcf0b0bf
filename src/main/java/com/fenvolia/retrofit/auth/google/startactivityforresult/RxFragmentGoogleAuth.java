/*
 * Result fragment that launches the Google sign-in intent and turns its reply into a
 * GoogleSignInResult or an ExceptionSignInGoogle. The intent comes from the GoogleApiClient held
 * in the ArgsGoogleAuth, so that client must be set. Replies that are not OK are still parsed for
 * a sign-in status. A failed connection to the client is reported through the same error path.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.reactive.rx.activityresult.ResultFragment;

public class RxFragmentGoogleAuth extends ResultFragment<ArgsGoogleAuth, GoogleSignInResult>
        implements GoogleApiClient.OnConnectionFailedListener {

    @Override
    protected Intent getIntent(ArgsGoogleAuth args) {
        return Auth.GoogleSignInApi.getSignInIntent(args.getGoogleApiClient());
    }

    @Override
    protected GoogleSignInResult convertResults(Intent data) throws Exception {
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

        // A result is returned only when it is successful, has an account, and the account's
        // getEmail() is non-null. Each failure throws its own ExceptionSignInGoogle.
        if (result == null) {
            throw new ExceptionSignInGoogle("No data returned from Google Sign-in");
        } else {
            // An unsuccessful result keeps its Status, so the message can be built from the status
            // code.
            if(!result.isSuccess()) throw new ExceptionSignInGoogle(result.getStatus());
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct == null) throw new ExceptionSignInGoogle("Couldn't get sign in data from Google Sign-in");
            if (acct.getEmail() == null) throw new ExceptionSignInGoogle("Couldn't get email address from Google Sign-in");
            return result;
        }
    }

    @Override
    protected void handleResultNotOk(Intent data) {
        // If the reply carries a sign-in result, its status becomes the error; otherwise the base
        // fragment handles it.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null) {
            super.handleResultNotOk(data);
        } else {
            onError(new ExceptionSignInGoogle(result.getStatus()));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only the connection result's error message is kept, not its code.
        onError(new ExceptionSignInGoogle(result.getErrorMessage()));
    }

    @Override
    protected String getResultNotOkMessage() {
        return "Couldn't sign in";
    }
}
