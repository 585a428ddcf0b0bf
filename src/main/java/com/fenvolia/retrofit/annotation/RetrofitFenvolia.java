/*
 * Runtime annotation on a service type giving its base URL, required service name, error handler
 * class and error handling mode. The defaults are an empty URL, the base ErrorHandler and
 * ReturnAsError.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.ErrorHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RetrofitFenvolia {
    public static String SECRET_KEY_PATH_SEGMENT = "SECRET_KEY_PATH_VARIABLE";
    public static String SECRET_KEY_PATH_SEGMENT_WITH_SLASH = SECRET_KEY_PATH_SEGMENT + "/";

    String BaseUrl() default "";
    String ServiceName();
    Class<? extends ErrorHandler> ErrorHandler() default ErrorHandler.class;
    ErrorHandling ErrorHandling() default ErrorHandling.ReturnAsError;
}
