/*
 * Extends the access-token result with a refresh token and makes validation require it too.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

public class RefreshTokenResult extends AccessTokenResult {
    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }

    /**
     * Reports the first missing field by name: with both tokens empty it returns "Access token",
     * with only the refresh token empty "Refresh token", and null when both are present.
     */
    @Override
    public String getNotValidError() {
        String superMessage = super.getNotValidError();
        if (Util.isNotEmpty(superMessage)){
            return superMessage;
        }
        if (Util.isEmpty(getRefresh_token()))
            return "Refresh token";
        return null;
    }
}
