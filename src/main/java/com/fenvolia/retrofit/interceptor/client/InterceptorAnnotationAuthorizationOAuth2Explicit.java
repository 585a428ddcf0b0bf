/*
 * Sets the Authorization header from an explicit OAuth2 access token for services annotated with
 * AuthorizationOAuth2Explicit. The request fails when the token is absent or expired.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ClientOauth2Explicit;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

import java.io.IOException;

import okhttp3.Request;

public class InterceptorAnnotationAuthorizationOAuth2Explicit extends InterceptorAnnotation<AuthorizationOAuth2Explicit>{
    public InterceptorAnnotationAuthorizationOAuth2Explicit(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationOAuth2Explicit.class);
    }

    @Override
    protected void processAnnotation(AuthorizationOAuth2Explicit annotation, Request original, Request.Builder toBuildNew) throws IOException {
        // blockingFirst waits on the interceptor's thread for the first token the Observable
        // emits.
        AccessTokenResult token = ClientOauth2Explicit.getAccessToken(annotation).blockingFirst();
        if (token==null||token.isExpired()) {
            throw new ExceptionAuth("User is not authorized to access " + getClientArgs().getServiceName());
        }
        // The scheme comes from the annotation's KeyName, so KeyName "Bearer" and token "abc" give
        // "Bearer abc".
        toBuildNew.header("Authorization", annotation.KeyName() + " " + token.getAccess_token());
    }
}
