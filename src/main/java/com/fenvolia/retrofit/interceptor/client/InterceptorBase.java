/*
 * Common base for the client interceptors, holding the ClientArgs from which they read service
 * class, keys, headers and parameters.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import okhttp3.Interceptor;

public abstract class InterceptorBase implements Interceptor {

    private ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    public ClientArgs getClientArgs() {
        return clientArgs;
    }
}
