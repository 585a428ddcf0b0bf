/*
 * Retained at runtime so the parameters can be read from the service type or, for a single call,
 * from the method annotations that CallAdapterFactoryFenvolia passes to
 * InterceptorCallDefaultQueryParameters.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Query parameters added to every call of a service (on the type) or to one call (on a method).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface DefaultQueryParameters {
    DefaultQueryParameter[] Parameters();
}
