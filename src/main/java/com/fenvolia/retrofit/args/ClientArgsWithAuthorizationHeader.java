/*
 * Client args that send getAuthKey as both the secret key and an Authorization header.
 */
package com.fenvolia.retrofit.args;

import java.util.HashMap;

public abstract class ClientArgsWithAuthorizationHeader<T> extends ClientArgs<T>{
    public abstract String getAuthKey();

    @Override
    public String getSecretKey() {
        return getAuthKey();
    }

    @Override
    public void addCustomHeaders(HashMap<String, String> customHeaders) {
        super.addCustomHeaders(customHeaders);
        // For example, key abc gives "Bearer abc". Headers are cached by ClientArgs, so the key is
        // read only once.
        customHeaders.put("Authorization", getAuthKeyType() + " " + getAuthKey());
    }

    public String getAuthKeyType() {
        return "Bearer";
    }
}
