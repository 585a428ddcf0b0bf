/*
 * Holds every value the OAuth2 interceptor needs to run the code flow and then send tokens. It is
 * retained at runtime so it can be read from the service type by reflection.
 */
package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.ContentDataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A service authorized through the OAuth2 authorization-code flow: the provider's authorize and
 * token URLs, the client registered with it, the redirect URL it sends the code to, the scopes
 * asked for, the encoding of token requests and the header key sent before the access token.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AuthorizationOAuth2Explicit {
    String AuthUrl();
    String TokenUrl();
    String ClientId();
    String ClientSecret();
    String RedirectUrl();
    String[] Scopes();
    /**
     * Form encoding unless set to json; ContentDataType gives the MIME type for each.
     */
    ContentDataType DataType() default ContentDataType.form;
    /**
     * The key comes before the token in the header. With KeyName "token" and token abc, the value
     * sent is "token abc".
     */
    String KeyName() default "Bearer";
}
