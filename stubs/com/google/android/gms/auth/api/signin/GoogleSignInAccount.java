package com.google.android.gms.auth.api.signin;

/** Stand-in (not the real library): the account a stand-in sign-in answers with. */
public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
