/*
 * Immutable holder pairing an account email address with an access token; both are set once in the
 * constructor and read through getters.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

public class SignInInfo {
    private String accountEmailAddress;
    private String accessToken;

    public SignInInfo(String accountEmailAddress, String accessToken) {
        this.accountEmailAddress = accountEmailAddress;
        this.accessToken = accessToken;
    }

    public String getAccountEmailAddress() {
        return accountEmailAddress;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
