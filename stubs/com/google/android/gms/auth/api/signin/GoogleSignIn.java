package com.google.android.gms.auth.api.signin;

import android.content.Context;

/** Stand-in (not the real library): hands out the stand-in {@link GoogleSignInClient}. */
public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /**
     * The options are ignored here, unlike in Play services.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
