/*
 * Unchecked, so it passes through interceptor and Rx code without throws declarations.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

/**
 * An authorization step failed; the message says which.
 */
public class ExceptionAuth extends RuntimeException {
    public ExceptionAuth(String message) {
        super(message);
    }
}
