/*
 * Template for annotation interceptors that only change the URL. It hands the subclass a builder
 * seeded with the original URL, then sets the built URL on the new request.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class InterceptorAnnotationUrlModifier<T extends Annotation> extends InterceptorAnnotation<T>{
    public InterceptorAnnotationUrlModifier(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs, annotationClass);
    }

    @Override
    protected final void processAnnotation(T annotation, Request original, Request.Builder toBuildNew) throws IOException {
        HttpUrl.Builder builder = original.url().newBuilder();
        processAnnotation(annotation, original, toBuildNew, builder);
        toBuildNew.url(builder.build());
    }

    protected abstract void processAnnotation(T annotation, Request original, Request.Builder toBuildNew, HttpUrl.Builder urlBuilder) throws IOException;
}
