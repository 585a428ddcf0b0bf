/*
 * Computes the Basic header value once, at construction. Credentials.basic base64-encodes
 * clientId:clientSecret, ISO-8859-1 by default, and prefixes it with "Basic ".
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import okhttp3.Credentials;

/**
 * Client authentication sent with every token request: HTTP Basic with the client id and secret.
 */
public class RefreshTokenRequestHeaders {
    private final String authorization;

    public RefreshTokenRequestHeaders(String clientId, String clientSecret) {
        this.authorization = Credentials.basic(clientId, clientSecret);
    }

    /**
     * The returned value is ready to use as the Authorization header value.
     */
    public String getAuthorization() {
        return authorization;
    }
}
