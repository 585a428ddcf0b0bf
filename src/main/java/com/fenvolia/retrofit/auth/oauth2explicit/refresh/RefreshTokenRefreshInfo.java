/*
 * Bundles the body and headers of a refresh-token request into one value; both setters return the
 * same instance so the two parts can be set in one chained expression, and either getter returns
 * null until its setter has run.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

public class RefreshTokenRefreshInfo {
    private RefreshTokenRequestBody refreshTokenRequestBody;
    private RefreshTokenRequestHeaders refreshTokenRequestHeaders;

    public RefreshTokenRequestBody getRefreshTokenRequestBody() {
        return refreshTokenRequestBody;
    }

    public RefreshTokenRefreshInfo setRefreshTokenRequestBody(RefreshTokenRequestBody refreshTokenRequestBody) {
        this.refreshTokenRequestBody = refreshTokenRequestBody;
        return this;
    }

    public RefreshTokenRequestHeaders getRefreshTokenRequestHeaders() {
        return refreshTokenRequestHeaders;
    }

    public RefreshTokenRefreshInfo setRefreshTokenRequestHeaders(RefreshTokenRequestHeaders refreshTokenRequestHeaders) {
        this.refreshTokenRequestHeaders = refreshTokenRequestHeaders;
        return this;
    }
}
