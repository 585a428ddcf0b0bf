/*
 * Adds an OAuth2 bearer token from Google Play services to requests whose service class carries
 * AuthorizationGoogle. Scopes and account are taken from ClientArgs first. If they are missing,
 * the code falls back to the annotation's scopes and to the user authorised for those scopes. The
 * token is fetched with a blocking call inside the interceptor.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import okhttp3.Request;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle>{

    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }

    @Override
    protected void processAnnotation(AuthorizationGoogle annotation, Request original, Request.Builder toBuildNew) throws IOException {
        //get scopes
        ClientArgs clientArgs = getClientArgs();
        String scopes[] = clientArgs.getScopes();
        // Only a null scopes array from ClientArgs selects the annotation's scopes; an empty array
        // is used as it is.
        if (scopes==null)
            scopes = annotation.Scopes();
        // Scopes are joined with spaces, so {a, b} gives "a b", which is then prefixed with
        // "oauth2:" for getToken.
        String ourScopes = Util.join(scopes, " ");
        //get token
        String token;
        try {
            String account = clientArgs.getAccount();
            if (Util.isEmpty(account))
                account = RxGoogleAuth.getScopesAuthorizedUser(scopes);
            // An account that is still empty after the fallback is reported as ExceptionGoogleAuth
            // naming the service class.
            if (Util.isEmpty(account))
                throw new ExceptionGoogleAuth("User is not signed in", clientArgs.getServiceClass());
            token = GoogleAuthUtil.getToken(CommonApplication.getInstance(), account, "oauth2:" + ourScopes);
        } catch (GoogleAuthException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        }catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        }
        //set the authorization header on the new request
        toBuildNew.header("Authorization", "Bearer " + token);
    }
}
