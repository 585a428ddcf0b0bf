/*
 * The field names are the OAuth2 parameter names, so a serializer that writes field names as keys
 * sends exactly refresh_token and grant_type.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

/**
 * Request fields for a new access token from a refresh token. grant_type is fixed to
 * refresh_token.
 */
public class AccessTokenRequestBody {
    private String refresh_token;
    private String grant_type = "refresh_token";

    public AccessTokenRequestBody(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
