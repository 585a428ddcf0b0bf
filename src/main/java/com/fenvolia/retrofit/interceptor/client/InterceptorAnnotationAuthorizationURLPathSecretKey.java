/*
 * Substitutes the service's secret key for the placeholder
 * RetrofitFenvolia.SECRET_KEY_PATH_SEGMENT in request URLs. Requests without the placeholder pass
 * through, and a missing key fails the request with ExceptionAuth.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase{

    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl currentUrl = request.url();
        String currentUrlString = currentUrl.encodedPath();
        String pathToReplace = RetrofitFenvolia.SECRET_KEY_PATH_SEGMENT;
        // Only the encoded path is checked, so a placeholder that appears only in the query leaves
        // the request untouched.
        if (currentUrlString.indexOf(pathToReplace)<0)
            return chain.proceed(request);

        String secretKey = getClientArgs().getSecretKey();
        if (Util.isEmpty(secretKey))
            throw new ExceptionAuth("Service should have a secret key");

        // The replacement runs on the whole URL string and changes every occurrence, including any
        // in the host or the query.
        currentUrlString = currentUrl.toString().replace(pathToReplace, secretKey);
        HttpUrl newUrl = HttpUrl.get(currentUrlString);

        return chain.proceed(request.newBuilder().url(newUrl).build());

    }
}
