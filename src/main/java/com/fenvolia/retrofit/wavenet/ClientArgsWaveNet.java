/*
 * Binds APIWaveNet to ClientArgs with a base URL that a system property can override.
 * Client.getClient uses the annotation's URL when none comes back.
 */
package com.fenvolia.retrofit.wavenet;

import com.fenvolia.retrofit.args.ClientArgs;

public class ClientArgsWaveNet extends ClientArgs<APIWaveNet> {
    /**
     * System property that points the client at another text-to-speech host (for example a local
     * stand-in). Unset, the annotation's base URL applies.
     */
    public static final String BASE_URL_SETTING = "com.fenvolia.retrofit.wavenet.baseurl";

    @Override
    public Class<APIWaveNet> getServiceClass() {
        return APIWaveNet.class;
    }

    @Override
    public String getBaseUrl() {
        // The property is read on each call; when it is unset this returns null.
        return System.getProperty(BASE_URL_SETTING);
    }
}
