/*
 * Binds ApiTaskerServerLicense to ClientArgs and lets a system property replace its base URL.
 * Client.getClient falls back to the service annotation when no URL comes back.
 */
package com.fenvolia.retrofit.direct;

import com.fenvolia.retrofit.args.ClientArgs;

public class ClientArgsTaskerServerLicense extends ClientArgs<ApiTaskerServerLicense> {
    /**
     * System property that points the client at another licence host (for example a local
     * stand-in). Unset, the annotation's base URL applies.
     */
    public static final String BASE_URL_SETTING = "com.fenvolia.retrofit.license.baseurl";

    @Override
    public Class<ApiTaskerServerLicense> getServiceClass() {
        return ApiTaskerServerLicense.class;
    }

    @Override
    public String getBaseUrl() {
        // The property is read on every call, so a value set before the client is built takes
        // effect. When it is unset this returns null.
        return System.getProperty(BASE_URL_SETTING);
    }
}
