/*
 * Turns a ClientArgs into a ready service proxy. The base URL, OkHttp interceptor chain, timeouts,
 * Gson converter and call adapter all come from the args or the service's annotations. Every call
 * builds a new OkHttpClient and Retrofit, so callers should keep the returned proxy rather than
 * call this again for each request.
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationGoogle;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationURLPathSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationDefaultQueryParameters;
import com.fenvolia.retrofit.interceptor.client.InterceptorCustomHeaders;
import com.fenvolia.retrofit.interceptor.client.InterceptorDefaultQueryParameters;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of a service from its ClientArgs.
 */
public class Client {
    /**
     * The base URL is the args' one, else the service's RetrofitFenvolia BaseUrl. Every request
     * passes the args' custom headers and query parameters, then the interceptors of the service's
     * annotations (default query parameters, secret key in the path, header or query, OAuth2
     * token, Google token); the args' network interceptors follow. Timeouts are in seconds.
     */
    public static <T> T getClient(ClientArgs<T> clientArgs) {
        Class<T> serviceClass = clientArgs.getServiceClass();
        String baseUrl = clientArgs.getBaseUrl();
        // If neither the args nor the annotation supplies a usable URL, Retrofit.Builder.baseUrl
        // throws further down.
        if (Util.isEmpty(baseUrl)) {
            RetrofitFenvolia annotation = Util.getAnnotation(serviceClass, RetrofitFenvolia.class);
            if (annotation != null) baseUrl = annotation.BaseUrl();
        }
        // Application interceptors see the outgoing request in the order they were added. The
        // args' headers and query parameters are therefore already on the request before any of
        // the annotation-driven interceptors run.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorCustomHeaders(clientArgs))
                .addInterceptor(new InterceptorDefaultQueryParameters(clientArgs))
                .addInterceptor(new InterceptorAnnotationDefaultQueryParameters(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationURLPathSecretKey(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationSecretKey(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationOAuth2Explicit(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationGoogle(clientArgs));
        // Network interceptors wrap the actual exchange after every application interceptor, so
        // they see the final request. A null list adds none.
        if (clientArgs.getNetworkInterceptors() != null) {
            for (Interceptor interceptor : clientArgs.getNetworkInterceptors()) {
                httpClient.addNetworkInterceptor(interceptor);
            }
        }
        // A null timeout keeps OkHttp's default. A value of 30 means 30 seconds.
        if (clientArgs.getConnectTimeout() != null)
            httpClient.connectTimeout(clientArgs.getConnectTimeout(), TimeUnit.SECONDS);
        if (clientArgs.getReadTimeout() != null)
            httpClient.readTimeout(clientArgs.getReadTimeout(), TimeUnit.SECONDS);

        // The call adapter factory comes from the args, so CallAdapterFactoryFenvolia takes part
        // only when the args return it. create checks that the service is an interface and returns
        // a proxy.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(clientArgs.getGson()))
                .addCallAdapterFactory(clientArgs.getCallAdapterFactory())
                .build()
                .create(serviceClass);
    }
}
