package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.StandInAccounts;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Google sign-in API (not the real library): silent sign-in and the sign-in
 * screen ({@link SignInActivity}) answer with the account the stand-in setting names
 * ({@link StandInAccounts}), or with SIGN_IN_REQUIRED when none is set; sign-out and revoke clear
 * the tokens handed out.
 */
public final class GoogleSignInApi {
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_EMAIL = "googleSignInAccount";
    static final String EXTRA_DISPLAY_NAME = "googleSignInDisplayName";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_STATUS)) return null;
        String email = data.getStringExtra(EXTRA_EMAIL);
        GoogleSignInAccount account = email == null ? null : new GoogleSignInAccount(email, data.getStringExtra(EXTRA_DISPLAY_NAME));
        return new GoogleSignInResult(account, new Status(data.getIntExtra(EXTRA_STATUS, CommonStatusCodes.ERROR)));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(getSignInResultFromIntent(answer(client.getContext())));
    }

    /**
     * Clears only the tokens; the named account stays, so a later silentSignIn still succeeds,
     * unlike in Play services, where it then needs the sign-in screen.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        StandInAccounts.clearTokens(client.getContext(), null);
        return new OptionalPendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }

    /**
     * Same as sign-out here; Play services also withdraws the access the app was granted.
     */
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return signOut(client);
    }

    /** The sign-in answer as the sign-in screen hands it back. */
    static Intent answer(Context context) {
        String email = StandInAccounts.getAccount(context);
        Intent data = new Intent();
        if (email == null) return data.putExtra(EXTRA_STATUS, CommonStatusCodes.SIGN_IN_REQUIRED);
        return data.putExtra(EXTRA_STATUS, CommonStatusCodes.SUCCESS).putExtra(EXTRA_EMAIL, email)
                .putExtra(EXTRA_DISPLAY_NAME, StandInAccounts.getDisplayName(context));
    }
}
