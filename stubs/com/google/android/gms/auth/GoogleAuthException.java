package com.google.android.gms.auth;

/** Stand-in (not the real library): a failed token request. See {@link StandInAccounts}. */
public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
