/*
 * Subclasses override handleError to turn a failed call's error into another Throwable, which must
 * be non-null because it feeds Single.error or Observable.error.
 */
package com.fenvolia.retrofit;

import com.fenvolia.retrofit.args.ClientArgs;

/**
 * Per-service error hook, named by RetrofitFenvolia.ErrorHandler and made with its no-argument
 * constructor. The error it returns is the one the subscriber gets; this base hands the error on
 * as it came.
 */
public class ErrorHandler {
    public Throwable handleError(ClientArgs<?> clientArgs, Throwable error) {
        return error;
    }
}
