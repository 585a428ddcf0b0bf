/*
 * OkHttp interceptor base that looks for one annotation type on the service class from ClientArgs.
 * When it is present, a subclass edits a copy of the request before it proceeds down the chain;
 * otherwise the request passes through unchanged.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Request;
import okhttp3.Response;

public abstract class InterceptorAnnotation<T extends Annotation> extends InterceptorBase{

    private Class<T> annotationClass;
    private ClientArgs clientArgs;

    public InterceptorAnnotation(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs);
        this.clientArgs = clientArgs;
        this.annotationClass = annotationClass;
    }

    @Override
    public ClientArgs getClientArgs() {
        return clientArgs;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The lookup runs on every intercept and is made against the service class, not the
        // individual method.
        T annotation = Util.findClassAnnotation(clientArgs.getServiceClass(), this.annotationClass);
        if (annotation==null)
            return chain.proceed(request);

        Request.Builder requestBuilder = request.newBuilder();
        // Subclasses change toBuildNew, while original stays available for reading its URL and
        // headers.
        processAnnotation(annotation, request, requestBuilder);
        return chain.proceed(requestBuilder.build());
    }

    protected abstract void processAnnotation(T annotation, Request original, Request.Builder toBuildNew) throws IOException;
}
