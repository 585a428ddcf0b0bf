package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in (not the real library): a token request the user can mend by signing in; the intent
 * opens the stand-in sign-in screen. See {@link StandInAccounts}.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
