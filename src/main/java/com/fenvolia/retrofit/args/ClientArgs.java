/*
 * Abstract settings for building a Retrofit client for one service class. Subclasses override only
 * the getters they need; every optional getter returns null by default, meaning no value is
 * supplied. Query parameters, headers and error handling are computed lazily on first access and
 * cached in fields. The fill-in hooks therefore run once per instance, and later calls return the
 * same objects.
 */
package com.fenvolia.retrofit.args;

import com.google.gson.Gson;
import com.fenvolia.common.JsonConverter;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.CallAdapterFactoryFenvolia;
import com.fenvolia.retrofit.ContentDataType;
import com.fenvolia.retrofit.annotation.ErrorHandling;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public abstract class ClientArgs<T> {
    public abstract Class<T> getServiceClass();
    public String getBaseUrl() {
        return null;
    }
    public String getAccount() {
        return null;
    }
    public String[] getScopes() {
        return null;
    }
    public String getSecretKey() {
        return null;
    }
    public Integer getConnectTimeout() {
        return null;
    }
    public Integer getReadTimeout() {
        return null;
    }
    protected ErrorHandling getErrorHandlingSpecific() {
        return null;
    }
    public ArrayList<Interceptor> getNetworkInterceptors() {
        return null;
    }
    public ContentDataType getContentType() {
        return null;
    }

    /**
     * Built on the first call to getCustomQueryParameters and returned afterwards, so changes made
     * to the map stay in effect.
     */
    private HashMap<String, String> customQueryParameters;
    public HashMap<String, String> getCustomQueryParameters() {
        if (customQueryParameters == null) {
            customQueryParameters = new HashMap<>();
            addDefaultQueryParameters(customQueryParameters);
        }
        return customQueryParameters;
    }
    /**
     * Hook for subclasses to put default query parameters into the new map; it runs once, the
     * first time the map is requested.
     */
    public void addDefaultQueryParameters(HashMap<String, String> customQueryParameters) {
    }

    public boolean onNextInUIThread() {
        return true;
    }

    private HashMap<String, String> customHeaders;
    public HashMap<String, String> getCustomHeaders() {
        if (customHeaders == null) {
            customHeaders = new HashMap<>();
            addCustomHeaders(customHeaders);
        }
        return customHeaders;
    }

    public void addCustomHeaders(HashMap<String, String> customHeaders) {

    }

    private ErrorHandling errorHandling;
    /**
     * Resolved once: a value from setErrorHandling wins, else getErrorHandlingSpecific, else
     * ReturnAsError. Passing null to setErrorHandling makes the next call resolve it again.
     */
    public final ErrorHandling getErrorHandling() {
        if (errorHandling == null)  {
            errorHandling = getErrorHandlingSpecific();
        }
        if (errorHandling == null) {
            errorHandling = ErrorHandling.ReturnAsError;
        }
        return errorHandling;
    }

    public void setErrorHandling(ErrorHandling errorHandling) {
        this.errorHandling = errorHandling;
    }

    /**
     * Checks only the subclass hook, so a value given through setErrorHandling does not change the
     * answer.
     */
    public boolean hasDefaultErrorHandling() {
        return getErrorHandlingSpecific() == null;
    }

    public String getServiceName() {
        RetrofitFenvolia annotation = getFenvoliaAnnotation();
        // A service class without RetrofitFenvolia reports "Unknown".
        if (annotation == null) return "Unknown";
        else return annotation.ServiceName();
    }

    private RetrofitFenvolia getFenvoliaAnnotation() {
        return Util.getAnnotation(getServiceClass(), RetrofitFenvolia.class);
    }

    /**
     * A new factory bound to these args is created on each call.
     */
    public CallAdapterFactoryFenvolia getCallAdapterFactory() {
        return CallAdapterFactoryFenvolia.create(this);
    }

    public Gson getGson() {
        return JsonConverter.getGson();
    }
}
