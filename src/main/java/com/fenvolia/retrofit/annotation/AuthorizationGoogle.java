/*
 * A runtime-retained type annotation, read by reflection from the service interface by the Google
 * interceptor in Client's chain.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service that sends a Google OAuth token for its scopes. ClientID is the web client id asked
 * for an ID token and, with RequestServerAuthCode, a server auth code; empty asks for neither.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationGoogle {
    /**
     * Scopes has no default, so every use must name it, even if only as an empty array.
     */
    String[] Scopes();
    String ClientID() default "";
    /**
     * Defaults to no, so a server auth code is requested only when this is set otherwise and
     * ClientID is given.
     */
    ArgsGoogleAuth.RequestServerAuthCode RequestServerAuthCode() default ArgsGoogleAuth.RequestServerAuthCode.no;
}
