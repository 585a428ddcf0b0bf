/*
 * Keeps the service class beside the message or cause, so code that catches it can tell which
 * service the token was for.
 */
package com.fenvolia.retrofit;

import java.io.IOException;

/**
 * A Google token could not be had for a service. An IOException, so OkHttp hands it to the call's
 * subscriber.
 */
public class ExceptionGoogleAuth extends IOException {
    private final Class serviceClass;

    public ExceptionGoogleAuth(String message, Class serviceClass) {
        super(message);
        this.serviceClass = serviceClass;
    }

    /**
     * The cause form keeps the underlying failure and its stack trace as the cause.
     */
    public ExceptionGoogleAuth(Throwable cause, Class serviceClass) {
        super(cause);
        this.serviceClass = serviceClass;
    }

    public Class getServiceClass() {
        return serviceClass;
    }
}
