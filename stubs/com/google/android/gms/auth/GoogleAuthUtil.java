package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.SignInActivity;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (not the real library): answers a token made
 * from account and scope for the account the stand-in setting names. See {@link StandInAccounts}.
 */
public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * Nothing here checks for the main thread, unlike Play services, whose getToken throws
     * IllegalStateException when called on it.
     */
    public static String getToken(Context context, String account, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (account == null || account.isEmpty()) throw new IllegalArgumentException("Given account is empty");
        if (scope == null || !scope.startsWith("oauth2:")) throw new GoogleAuthException("Unknown scope: " + scope);
        if (!account.equals(StandInAccounts.getAccount(context)))
            throw new UserRecoverableAuthException("NeedPermission", new Intent(context, SignInActivity.class));
        return StandInAccounts.getToken(context, account, scope);
    }

    public static void clearToken(Context context, String token) throws GoogleAuthException, IOException {
        if (token != null) StandInAccounts.clearTokens(context, token);
    }
}
