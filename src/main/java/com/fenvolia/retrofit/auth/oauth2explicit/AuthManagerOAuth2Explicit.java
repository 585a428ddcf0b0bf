/*
 * Runs the OAuth2 authorization-code flow for one authorization configuration. authenticate either
 * opens the browser and waits on a shared static subject until ActivityReceiveAuth announces the
 * redirect, or starts from locally built details when a refresh token is cached. Both paths then
 * check code and state, get a refresh token and then an access token through ClientOauth2Explicit,
 * and emit the filled AuthDetails. getAccessToken never opens the browser and relies on cached
 * tokens.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.net.Uri;

import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AuthManagerOAuth2Explicit {

    private AuthorizationOAuth2Explicit authorization;
    /**
     * Created lazily by the first browser wait and set back to null by announce. A null value
     * means no flow is waiting for a redirect.
     */
    private static PublishSubject<AuthDetails> publishSubject;

    public AuthManagerOAuth2Explicit(Class<?> serviceClassWithAnnotation) {
        // Reads the configuration from the annotation on the given class, so a class without it
        // fails here rather than at the first request.
        AuthorizationOAuth2Explicit authorization = Util.getAnnotation(serviceClassWithAnnotation, AuthorizationOAuth2Explicit.class);
        if (authorization == null)
            throw new ExceptionAuth("Service doesn't have authorization configuration");
        this.authorization = authorization;
    }

    public AuthManagerOAuth2Explicit(AuthorizationOAuth2Explicit authorization){
        this.authorization = authorization;
    }

    private synchronized static PublishSubject<AuthDetails> getPublishSubject() {
        if (publishSubject == null)
            publishSubject = PublishSubject.create();
        return publishSubject;
    }

    /**
     * Delivers one redirect to the waiting flow, then completes and drops the subject, so the next
     * authenticate gets a fresh one. A redirect that arrives while nothing is waiting is
     * discarded.
     */
    public static void announce(AuthDetails authDetails) {
        PublishSubject<AuthDetails> publishSubject = AuthManagerOAuth2Explicit.publishSubject;
        if (publishSubject == null) return;
        publishSubject.onNext(authDetails);
        publishSubject.onComplete();
        disposePublishSubject();
    }

    private static void disposePublishSubject() {
        publishSubject = null;
    }

    public Observable<AuthDetails> authenticate() {
        return authenticate(false);
    }

    public Observable<AuthDetails> authenticate(boolean ignoreAnyExisting) {
        // This state goes into the authorization URL and must come back unchanged in the redirect.
        String uuid = UUID.randomUUID().toString();
        String state = uuid.replace("-", "");
        Observable<AuthDetails> flow;
        String cachedRefreshToken = ClientOauth2Explicit.getCachedRefreshToken(authorization);
        // Either forcing or having no cached refresh token sends the user to the browser.
        // Otherwise the flow starts from AuthDetails.getNew carrying this call's state, so the
        // state check passes without any redirect.
        if (ignoreAnyExisting || Util.isEmpty(cachedRefreshToken)) {
            String url = buildAuthorizationUrl(state);
            // PublishSubject does not replay, so the redirect must arrive after this is
            // subscribed. If nothing arrives within two minutes, the flow errors with a timeout.
            // However the wait ends, the auth service is stopped.
            flow = getPublishSubject().hide().timeout(2, TimeUnit.MINUTES).doFinally(ServiceAuth::stop);
            Util.openUrl(CommonApplication.getInstance(),url);
            ServiceAuth.start();
        }
        else
            flow = Observable.just(AuthDetails.getNew().setState(state));


        return getRefreshAndAccessTokenFlow(state, flow);
    }

    public Observable<AccessTokenResult> getAccessToken() {
        AccessTokenResult nonExpiredToken = ClientOauth2Explicit.getNonExpiredToken(authorization);
        if (nonExpiredToken !=null) return Observable.just(nonExpiredToken);
        // With no unexpired cached access token, only the access step runs. That step needs a
        // cached refresh token and errors without one, and its AuthDetails is reduced to the
        // access token result.
        return getAccessTokenFlow(Observable.just(AuthDetails.getNew())).flatMap(new Function<AuthDetails, Observable<AccessTokenResult>>() {
            @Override
            public Observable<AccessTokenResult> apply(AuthDetails auth) throws Exception {
                return Observable.just(auth.getAccessTokenResult());
            }
        }).onErrorResumeNext(new Function<Throwable, Observable<? extends RefreshTokenResult>>() {
            @Override
            public Observable<? extends RefreshTokenResult> apply(Throwable throwable) throws Exception {
                return Observable.error(throwable);
            }
        });
    }

    private Observable<AuthDetails> getRefreshAndAccessTokenFlow(final String state, Observable<AuthDetails> observable) {
        // The refresh step stores its result in both caches before the access step runs, so the
        // access step reads up-to-date cached tokens.
        return getAccessTokenFlow(getRefreshTokenFlow(state, observable));
    }

    private Observable<AuthDetails> getRefreshTokenFlow(final String state, Observable<AuthDetails> observable) {
        return observable.flatMap(new Function<AuthDetails, Observable<AuthDetails>>() {
            @Override
            public Observable<AuthDetails> apply(final AuthDetails authDetails) throws Exception {

                ServiceAuth.stop();

                String code = authDetails.getCode();
                if (Util.isEmpty(code)) return Observable.error(new ExceptionAuth("No code received"));
                String authState = authDetails.getState();
                // The returned state must equal the one generated for this call. For example, a
                // redirect carrying another attempt's state is rejected.
                if (Util.isEmpty(authState) || !authState.equals(state))
                    return Observable.error(new ExceptionAuth("State is invalid"));

                // When a refresh token is already cached, ClientOauth2Explicit returns it without
                // sending the code, so the code is exchanged only when that cache is empty.
                return ClientOauth2Explicit.getRefreshToken(authorization, code)
                        .flatMap(new Function<RefreshTokenResult, Observable<AuthDetails>>() {
                            @Override
                            public Observable<AuthDetails> apply(RefreshTokenResult refreshTokenResult) throws Exception {
                                String notValidError = refreshTokenResult.getNotValidError();
                                // A response that parses but reports a not-valid error becomes an
                                // ExceptionAuth carrying that message.
                                if (Util.isNotEmpty(notValidError))
                                    return Observable.error(new ExceptionAuth(notValidError));
                                else {
                                    authDetails.setRefreshTokenResult(refreshTokenResult);
                                    return Observable.just(authDetails);
                                }
                            }
                        })
                        .onErrorResumeNext(new Function<Throwable, Observable<? extends AuthDetails>>() {
                            @Override
                            public Observable<? extends AuthDetails> apply(Throwable throwable) throws Exception {
                                return Observable.error(throwable);
                            }
                        });
            }
        });
    }

    private Observable<AuthDetails> getAccessTokenFlow(Observable<AuthDetails> observable) {
        return observable.flatMap(new Function<AuthDetails, Observable<AuthDetails>>() {
            @Override
            public Observable<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                // Yields the cached unexpired access token if there is one; otherwise it requests
                // a new one with the cached refresh token.
                return ClientOauth2Explicit.getAccessToken(authorization)
                        .flatMap(new Function<AccessTokenResult, Observable<AuthDetails>>() {
                            @Override
                            public Observable<AuthDetails> apply(AccessTokenResult accessTokenResult) throws Exception {
                                String notValidError = accessTokenResult.getNotValidError();
                                if (Util.isNotEmpty(notValidError))
                                    return Observable.error(new ExceptionAuth(notValidError));
                                else {
                                    authDetails.setAccessTokenResult(accessTokenResult);
                                    return Observable.just(authDetails);
                                }
                            }
                        });
            }
        });
    }

    private String buildAuthorizationUrl(String state) {
        // Adds the client id, response type, redirect URL, scopes, state and show_dialog to the
        // configured authorization URL, and appendQueryParameter encodes each value. For example,
        // scopes a and b join to "a b" and are sent as scope=a%20b.
        Uri.Builder uriBuilder = Uri.parse(authorization.AuthUrl()).buildUpon();
        String scopes = Util.join(authorization.Scopes(), " ");

        uriBuilder.appendQueryParameter("client_id", authorization.ClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", authorization.RedirectUrl())
                .appendQueryParameter("scope", scopes)
                .appendQueryParameter("state", state)
                .appendQueryParameter("show_dialog", "true");

        return uriBuilder.build().toString();
    }



}
