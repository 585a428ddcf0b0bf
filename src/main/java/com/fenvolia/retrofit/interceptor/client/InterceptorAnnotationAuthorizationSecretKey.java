/*
 * Attaches a secret key to requests of services annotated with AuthorizationSecretKey. The key
 * goes either into the Authorization header or into a query parameter, as the annotation's
 * ParameterType selects.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey>{
    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }

    @Override
    protected void processAnnotation(AuthorizationSecretKey annotation, Request original, Request.Builder toBuildNew) throws IOException {
        String keyName = annotation.KeyName();
        String keyValue = getClientArgs().getSecretKey();
        // A key set in ClientArgs wins over the one written in the annotation; if both are empty,
        // the request goes out unchanged.
        if (Util.isEmpty(keyValue))
            keyValue = annotation.KeyValue();
        if (!Util.isNotEmpty(keyValue))
            return;
        switch (annotation.ParameterType()) {
            case Header:
                toBuildNew.header("Authorization", keyName + " " + keyValue);
                break;
            case Query:
                // The URL is built from the original one, so the key is appended after any
                // existing query parameters.
                HttpUrl.Builder builder = original.url().newBuilder();
                builder.addQueryParameter(keyName, keyValue);
                toBuildNew.url(builder.build());
                break;
        }
    }
}
