package com.fenvolia.retrofit.annotation;

/**
 * What a service does with a failed call.
 */
public enum ErrorHandling {
    /**
     * The subscriber gets the error, as the service's ErrorHandler gives it, through onError.
     */
    ReturnAsError
}
