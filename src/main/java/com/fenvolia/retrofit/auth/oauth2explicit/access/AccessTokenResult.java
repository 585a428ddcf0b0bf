/*
 * Holds an OAuth 2 token response and tracks its expiry locally; setExpires_on must run after
 * expires_in is filled in, since isExpired only compares the clock with the deadline that
 * setExpires_on stores.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

import com.fenvolia.common.Util;

import java.util.Date;

public class AccessTokenResult {
    private String access_token;
    private String token_type;
    private String scope;
    private long expires_in;

    /**
     * Absolute deadline in epoch milliseconds; until setExpires_on stores one it is 0, so
     * isExpired reports true.
     */
    private long expires_on;

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getScope() {
        return scope;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getNotValidError(){
        if (Util.isEmpty(getAccess_token()))
            return "Access token";
        return null;
    }
    public boolean isExpired() {
        return new Date().getTime()>expires_on;
    }

    public void setExpires_on() {
        long expires_in = getExpires_in();
        // An expires_in of 0 leaves the deadline unchanged; 3600 gives now plus 3,300,000 ms.
        if (expires_in==0)
            return;
        // Treat the token as expired 300 seconds before the server says it is
        this.expires_on = new Date().getTime()+(expires_in-300)*1000;
    }
}
