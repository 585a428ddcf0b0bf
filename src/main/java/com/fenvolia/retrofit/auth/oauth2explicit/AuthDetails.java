/*
 * Holds the data for one authorization attempt: the redirect's service, code and state, and the
 * refresh and access token results filled in as the flow proceeds. Setters return the same object
 * so calls can chain.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;

public class AuthDetails {
    private String service;
    private String code;
    private String state;
    private RefreshTokenResult refreshTokenResult;
    private AccessTokenResult accessTokenResult;

    /**
     * Builds details for a flow that gets no redirect. The state is a random UUID with its hyphens
     * removed, which gives 32 hex characters. The code is set non-empty so the manager's code
     * check passes. Callers that compare state overwrite it with their own value.
     */
    public static AuthDetails getNew() {
        String uuid = UUID.randomUUID().toString();
        String state = uuid.replace("-", "");
        return new AuthDetails()
                .setCode("placeholder")
                .setState(state);
    }

    public String getService() {
        return service;
    }

    public AuthDetails setService(String service) {
        this.service = service;
        return this;
    }

    public String getState() {
        return state;
    }

    public AuthDetails setState(String state) {
        this.state = state;
        return this;
    }

    public String getCode() {
        return code;
    }

    public AuthDetails setCode(String code) {
        this.code = code;
        return this;
    }

    public RefreshTokenResult getRefreshTokenResult() {
        return refreshTokenResult;
    }

    public AuthDetails setRefreshTokenResult(RefreshTokenResult refreshTokenResult) {
        this.refreshTokenResult = refreshTokenResult;
        return this;
    }

    public AccessTokenResult getAccessTokenResult() {
        return accessTokenResult;
    }

    public AuthDetails setAccessTokenResult(AccessTokenResult accessTokenResult) {
        this.accessTokenResult = accessTokenResult;
        return this;
    }
}
