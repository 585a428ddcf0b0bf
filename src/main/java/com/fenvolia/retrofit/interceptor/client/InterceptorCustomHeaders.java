/*
 * Sets the custom headers held in ClientArgs on every request, passing the request through
 * untouched when the map is null or empty.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class InterceptorCustomHeaders extends InterceptorBase {
    public InterceptorCustomHeaders(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ClientArgs clientArgs = getClientArgs();
        HashMap<String, String> customHeaders = clientArgs.getCustomHeaders();
        if (customHeaders == null || customHeaders.size() == 0)
            return chain.proceed(request);

        Request.Builder builder = request.newBuilder();

        addCustomHeaders(builder, customHeaders);

        return chain.proceed(builder.build());
    }

    /**
     * header replaces any existing value of the same name instead of adding a second one, and
     * entries are set in HashMap iteration order. The same builder is returned for chaining.
     */
    public static Request.Builder addCustomHeaders(Request.Builder builder, HashMap<String, String> customHeaders) {
        for (String key : customHeaders.keySet()) {
            builder.header(key, customHeaders.get(key));
        }

        return builder;
    }
}
