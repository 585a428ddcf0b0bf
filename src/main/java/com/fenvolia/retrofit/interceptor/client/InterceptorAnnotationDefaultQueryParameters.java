/*
 * Appends every key/value pair of a DefaultQueryParameters annotation on the service class to each
 * outgoing request URL.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class InterceptorAnnotationDefaultQueryParameters extends InterceptorAnnotationUrlModifier<DefaultQueryParameters>{
    public InterceptorAnnotationDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs, DefaultQueryParameters.class);
    }

    @Override
    protected void processAnnotation(DefaultQueryParameters annotation, Request original, Request.Builder toBuildNew, HttpUrl.Builder urlBuilder) throws IOException {
        for (DefaultQueryParameter parameter : annotation.Parameters()) {
            // addQueryParameter appends rather than replaces, so a key already in the URL appears
            // twice, as in ?k=1&k=2.
            urlBuilder.addQueryParameter(parameter.Key(), parameter.Value());
        }
    }
}
