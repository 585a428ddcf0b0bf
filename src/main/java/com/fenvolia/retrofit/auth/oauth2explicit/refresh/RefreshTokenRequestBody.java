/*
 * Carries the fields of an OAuth 2 token request: the constructor fills code, redirect_uri,
 * client_id and client_secret, and each can later be replaced through a setter that returns this
 * for chaining.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

public class RefreshTokenRequestBody {
    private String code;
    private String redirect_uri;
    private String client_id;
    private String client_secret;
    /**
     * Has no setter and is set at declaration, so every instance carries grant type
     * authorization_code.
     */
    private String grant_type = "authorization_code";

    /**
     * Arguments are stored as given; nothing is checked, so null or empty strings pass through.
     */
    public RefreshTokenRequestBody(String code, String redirect_uri, String client_id, String client_secret) {
        this.code = code;
        this.redirect_uri = redirect_uri;
        this.client_id = client_id;
        this.client_secret = client_secret;
    }

    public String getGrant_type() {
        return grant_type;
    }

    public String getCode() {
        return code;
    }

    public RefreshTokenRequestBody setCode(String code) {
        this.code = code;
        return this;
    }

    public String getRedirect_uri() {
        return redirect_uri;
    }

    public RefreshTokenRequestBody setRedirect_uri(String redirect_uri) {
        this.redirect_uri = redirect_uri;
        return this;
    }

    public String getClient_id() {
        return client_id;
    }

    public RefreshTokenRequestBody setClient_id(String client_id) {
        this.client_id = client_id;
        return this;
    }

    public String getClient_secret() {
        return client_secret;
    }

    public RefreshTokenRequestBody setClient_secret(String client_secret) {
        this.client_secret = client_secret;
        return this;
    }
}
