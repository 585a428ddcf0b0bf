/*
 * A type annotation read at runtime by the secret-key interceptors in Client's chain.
 * ParameterType chooses whether the key goes in a header or in the query.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service that authorizes with a fixed key: the ClientArgs' secret key, else KeyValue.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationSecretKey {
    enum ParameterType {
        /**
         * Sent as the header "Authorization: KeyName key".
         */
        Header,
        /**
         * Sent as the query parameter KeyName=key.
         */
        Query
    }

    String KeyName();
    /**
     * The empty default means the key has to come from the ClientArgs unless a value is set here.
     */
    String KeyValue() default "";
    /**
     * With KeyName "key" and Query, a key of abc gives key=abc in the query string.
     */
    ParameterType ParameterType() default ParameterType.Header;
}
