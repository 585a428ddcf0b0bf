/*
 * Appends the custom query parameters held in ClientArgs to every request URL, forwarding the
 * request unchanged when the map is null or empty.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorDefaultQueryParameters extends InterceptorBase {
    public InterceptorDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        ClientArgs clientArgs = getClientArgs();
        HashMap<String, String> customQueryParameters = clientArgs.getCustomQueryParameters();
        // Returning early here avoids rebuilding the request when there is nothing to add.
        if (customQueryParameters == null || customQueryParameters.size() == 0)
            return chain.proceed(request);

        HttpUrl.Builder urlBuilder = request.url().newBuilder();

        addQueryParameters(urlBuilder, customQueryParameters);

        // The rebuilt URL keeps the original path and existing query, with the new pairs placed
        // after them.
        return chain.proceed(request.newBuilder().url(urlBuilder.build()).build());
    }

    /**
     * Mutates and returns the same builder. HashMap order means the parameters' order in the URL
     * is not fixed.
     */
    static HttpUrl.Builder addQueryParameters(HttpUrl.Builder builder, HashMap<String, String> queryParameters) {
        for (String key : queryParameters.keySet()) {
            // Pairs are appended, not replaced, so an existing ?page=1 plus a map entry page=2
            // gives ?page=1&page=2.
            builder.addQueryParameter(key, queryParameters.get(key));
        }

        return builder;
    }
}
