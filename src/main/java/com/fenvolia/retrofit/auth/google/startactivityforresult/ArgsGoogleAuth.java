/*
 * Options for one Google sign-in request, passed to the result-fragment machinery as start
 * arguments. Setters return this so options can be chained, and getFromAPI fills them from a
 * service class's AuthorizationGoogle annotation. Every instance is created with the same
 * REQUEST_CODE.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.google.android.gms.common.api.GoogleApiClient;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.activityresult.StartArgs;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import java.util.ArrayList;
import java.util.Arrays;

public class ArgsGoogleAuth extends StartArgs {
    /**
     * Lets an annotation state yes or no for requesting a server auth code; isRequest gives the
     * boolean that getFromAPI copies into the args.
     */
    public enum RequestServerAuthCode {
        yes(true), no(false);

        private boolean request;

        RequestServerAuthCode(boolean request) {
            this.request = request;
        }

        public boolean isRequest() {
            return request;
        }
    }
    /**
     * Must be set before the sign-in intent is built, because RxFragmentGoogleAuth takes the
     * intent from this client.
     */
    private GoogleApiClient googleApiClient;
    private boolean signOut;
    private ArrayList<String> scopes;
    private boolean revokeAccess;
    private Class serviceClass;
    private String serverClientId;
    private boolean requestServerAuthCode;

    /**
     * Returns null when the class has no AuthorizationGoogle annotation. Otherwise the scopes,
     * client id and auth-code flag come from the annotation, and revoke access and sign out are
     * always turned on.
     */
    public static ArgsGoogleAuth getFromAPI(Class apiToAuthor) {
        AuthorizationGoogle authorizationGoogleAnnotation = Util.getAnnotation(apiToAuthor, AuthorizationGoogle.class);
        if (authorizationGoogleAnnotation == null) return null;
        return new ArgsGoogleAuth(apiToAuthor)
                .setScopes(authorizationGoogleAnnotation.Scopes())
                .setServerClientId(authorizationGoogleAnnotation.ClientID())
                .setRequestServerAuthCode(authorizationGoogleAnnotation.RequestServerAuthCode().isRequest())
                .setRevokeAccess(true)
                .setSignOut(true);
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public ArgsGoogleAuth setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
        return this;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public ArgsGoogleAuth setSignOut(boolean signOut) {
        this.signOut = signOut;
        return this;
    }

    /**
     * Never returns null: an unset list is replaced by an empty one that later calls share.
     */
    public ArrayList<String> getScopes() {
        if (scopes == null) scopes = new ArrayList<>();
        return scopes;
    }

    /**
     * Keeps the given list itself, so later changes to that list show here.
     */
    public ArgsGoogleAuth setScopes(ArrayList<String> scopes) {
        this.scopes = scopes;
        return this;
    }

    public ArgsGoogleAuth(Class serviceClass) {
        super(REQUEST_CODE);
        this.serviceClass = serviceClass;
    }

    /**
     * Copies the array into a new ArrayList, which can grow, unlike the fixed-size view from
     * Arrays.asList.
     */
    public ArgsGoogleAuth setScopes(String... scopes) {
        this.scopes = new ArrayList<>(Arrays.asList(scopes));
        return this;
    }

    public boolean isRevokeAccess() {
        return revokeAccess;
    }

    public ArgsGoogleAuth setRevokeAccess(boolean revokeAccess) {
        this.revokeAccess = revokeAccess;
        return this;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public ArgsGoogleAuth setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
        return this;
    }

    public static final int REQUEST_CODE = 62;

    public boolean isRequestServerAuthCode() {
        return requestServerAuthCode;
    }

    public ArgsGoogleAuth setRequestServerAuthCode(boolean requestServerAuthCode) {
        this.requestServerAuthCode = requestServerAuthCode;
        return this;
    }
}
