package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for the Google sign-in screen (not the real library): shows nothing and answers at once
 * with the account the stand-in setting names (RESULT_OK), or with SIGN_IN_REQUIRED
 * (RESULT_CANCELED) when none is set.
 */
public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.content.Intent answer = GoogleSignInApi.answer(this);
        boolean signedIn = answer.getIntExtra(GoogleSignInApi.EXTRA_STATUS, -1) == CommonStatusCodes.SUCCESS;
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED, answer);
        finish();
    }
}
