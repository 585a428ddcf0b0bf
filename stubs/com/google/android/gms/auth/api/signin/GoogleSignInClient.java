package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.auth.StandInAccounts;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in (not the real library): Task-based sign-out and revoke, which clear the tokens handed out. */
public final class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Clears only the tokens; the named account stays signed in, unlike in Play services.
     */
    public Task<Void> signOut() {
        StandInAccounts.clearTokens(context, null);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
