/*
 * Handles Google sign-in for service interfaces that carry an AuthorizationGoogle annotation. It
 * keeps each service's account id and display name in Prefs, and for each scope the user who
 * authorized it, then uses those entries to fetch OAuth2 tokens through GoogleAuthUtil. The
 * instance side lazily builds one GoogleApiClient on the main thread and connects it. It then
 * tries a silent sign-in and falls back to an interactive one, optionally after revoke, sign-out
 * and privacy-policy consent, and records the resulting email and scopes.
 * handleSignInIfNeededFromActivity joins the two sides: it tries a token first and, when that
 * fails, opens a blank activity to host the sign-in flow.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Prefs;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.rx.activityresult.ResultLauncher;
import com.fenvolia.reactive.rx.util.RxSchedulers;
import com.fenvolia.reactive.rx.util.UtilRxKt;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

/**
 * Launches Google sign-in through the inherited result-launching machinery: getNewFragment
 * supplies the fragment, and getActivity, getFragment and startActivityForResult come from
 * ResultLauncher.
 */
public class RxGoogleAuth extends ResultLauncher<ArgsGoogleAuth, GoogleSignInResult, RxFragmentGoogleAuth> {

    private static final String TAG = "RxGoogleAuth";

    /**
     * Built once per instance by getGoogleApiClient and reused by every later call, so options
     * from later args are never applied to it.
     */
    private GoogleApiClient googleApiClient;

    public static void postSignInNotification(final Class<?> serviceInterface) {

        ActionSignIn.postSignInNotification(serviceInterface);
    }

    public static Single<String> handleSignInIfNeededFromActivity(final Class<?> serviceInterface) {
        return handleSignInIfNeededFromActivity(serviceInterface, true);
    }

    /**
     * Emits the stored account id (an email). A successful token fetch counts as proof of sign-in;
     * otherwise the full sign-out and sign-in flow runs inside the background step, where blocking
     * with blockingGet is allowed.
     */
    public static Single<String> handleSignInIfNeededFromActivity(final Class<?> serviceInterface, final boolean refreshToken) {

        // Signed-in state is read once, when this is called, not when the background step runs. A
        // failed token fetch below still downgrades it.
        final boolean wasSignedIn = isSignedInForService(serviceInterface);

        return RxSchedulers.tokenOnBackground().map(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                boolean isSignedIn = wasSignedIn;
                String token = null;
                if (wasSignedIn) {
                    try {
                        if (refreshToken) {
                            token = RxGoogleAuth.refreshToken(serviceInterface).blockingGet();
                        } else
                            token = getToken(serviceInterface).blockingGet();
                        Log.v(TAG, "Is signed in with!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        isSignedIn = false;
                        Log.v(TAG, "Can't get token: not signed in...");
                    }
                }
                if (isSignedIn) {
                    return getAccountForService(serviceInterface);
                } else {

                    // A blank activity hosts the sign-in UI. Its finishRx() sits in finally, so it
                    // runs whether sign-in returns or throws.
                    ActivityBlankRx activity = ActivityBlankRx.start().blockingGet();
                    try {
                        RxGoogleAuth rxAuth = new RxGoogleAuth(activity);
                        ArgsGoogleAuth args = ArgsGoogleAuth.getFromAPI(serviceInterface);
                        // token is still null whenever the fetch above was skipped or threw, so
                        // the stored account and scope users are cleared by signOut before the new
                        // sign-in.
                        if (token == null) {
                            rxAuth.signOut(args).blockingGet();
                        }
                        // Tries a silent sign-in first and shows the interactive UI only if that
                        // fails; the emitted value is the signed-in email.
                        return rxAuth.signInIfNotAlready(args).blockingGet();
                    } finally {
                        activity.finishRx();
                    }
                }
            }
        });
    }

    /**
     * Both checks must pass: a stored account for the service, and a stored user for every one of
     * its annotated scopes.
     */
    public static boolean isSignedInForService(Class serviceClass) {
        return Util.isNotEmpty(getAccountForService(serviceClass)) && Util.isNotEmpty(getScopesAuthorizedUser(serviceClass));
    }

    public static String getAccountForService(Class c) {
        return Prefs.getString(CommonApplication.getInstance(), getPrefKey(c));
    }

    private static AuthorizationGoogle get(Class c) {
        return Util.getAnnotation(c, AuthorizationGoogle.class);
    }

    public static String getScopesAuthorizedUser(Class c) {
        return getScopesAuthorizedUser(get(c).Scopes());
    }

    /**
     * Returns the user stored for the last scope, or null as soon as any scope has no stored user;
     * for an empty array the loop never runs and null is returned. For example, scopes {a, b} with
     * a -> "x@y" and nothing for b give null. Users stored for different scopes are not compared
     * with each other.
     */
    public static String getScopesAuthorizedUser(String[] scopes) {
        String lastScopeAuthorized = null;
        for (int i = 0; i < scopes.length; i++) {
            String scope = scopes[i];
            lastScopeAuthorized = getScopeAuthorizedUser(scope);
            if (lastScopeAuthorized == null)
                return null;
        }

        return lastScopeAuthorized;
    }

    public static String getScopeAuthorizedUser(String scope) {
        return Prefs.getString(CommonApplication.getInstance(), getPrefKeyScopeAuthorized(scope));
    }

    /**
     * The key depends only on the scope string, so services that request the same scope share one
     * entry.
     */
    private static String getPrefKeyScopeAuthorized(String scope) {
        return "scopeauthorizedgooglerxauthh" + scope;
    }

    public static void setScopeAuthorized(String user, String scope) {
        Prefs.putString(CommonApplication.getInstance(), getPrefKeyScopeAuthorized(scope), user);
    }

    public static String getUserNameForService(Class service) {
        return Prefs.getString(CommonApplication.getInstance(), getPrefKeyName(service));
    }

    /**
     * Per-service keys are built from the fully qualified class name, and the name key below uses
     * a longer prefix, so the two keys never collide.
     */
    private static String getPrefKey(Class c) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G" + c.getName();
    }

    private static String getPrefKeyName(Class c) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G_NAME" + c.getName();
    }

    /**
     * Clears the account id and name, then the user for every annotated scope. Scope entries are
     * shared, so other services using those scopes lose them too. Without the annotation only the
     * account entries are cleared.
     */
    public static void resetAccountForService(Class c) {
        setAccountForService(c, null, null);
        AuthorizationGoogle authorizationGoogle = get(c);
        if (authorizationGoogle != null) {
            setScopesAuthorized(null, authorizationGoogle.Scopes());
        }
    }

    public static void setAccountForService(Class c, String id, String name) {
        Prefs.putString(CommonApplication.getInstance(), getPrefKey(c), id);
        Prefs.putString(CommonApplication.getInstance(), getPrefKeyName(c), name);
    }

    private static void setScopesAuthorized(String user, String[] scopes) {
        for (String scope : scopes) {
            setScopeAuthorized(user, scope);
        }
    }

    private static void setScopesAuthorized(String user, ArrayList<String> scopes) {
        for (String scope : scopes) {
            setScopeAuthorized(user, scope);
        }
    }

    /**
     * await blocks the calling thread until revoke or sign-out finishes. Success passes through,
     * and so does SIGN_IN_REQUIRED; any other status becomes an ExceptionSignInGoogle.
     */
    private static Status handleSignOutOrRevoke(PendingResult<Status> pendingResult) {
        Status status = pendingResult.await();
        // Sign-in required is treated as already signed out.
        if (status.isSuccess() || status.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED)
            return status;
        throw new ExceptionSignInGoogle(status);
    }

    //Sync methods
    public static String getToken(String scopesConcatenated) throws IOException, GoogleAuthException {
        // Scopes arrive space-separated, and each one needs a stored user or the call fails with
        // "Not Authenticated". The account used is the user stored for the last scope.
        String[] scopes = Util.split(scopesConcatenated, " ");
        String account = null;
        for (String scope : scopes) {
            account = getScopeAuthorizedUser(scope);
            if (Util.isEmpty(account)) {
                throw new GoogleAuthException("Not Authenticated");
            }
        }
        // Covers the case where splitting yields no scopes, so the loop never assigns an account.
        if (account == null)
            throw new GoogleAuthException("Not Authenticated");

        // The scope string keeps its spaces after the oauth2: prefix; for example "a b" becomes
        // "oauth2:a b".
        return GoogleAuthUtil.getToken(CommonApplication.getInstance(), account, "oauth2:" + scopesConcatenated);
    }

    /**
     * Checked IOException and GoogleAuthException are wrapped in RuntimeException so the Single
     * emits them as errors.
     */
    public static Single<String> getTokenSingle(final String scopes) {
        return UtilRxKt.singleInBackground(new Function0<String>() {
            @Override
            public String invoke() {
                try {
                    return getToken(scopes);
                } catch (Throwable ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Reads the scopes from the service's annotation through ArgsGoogleAuth. On any token failure
     * a sign-in notification for the service is posted, but only when notifications can be shown.
     */
    public static Single<String> getToken(final Class<?> c) {
        ArgsGoogleAuth args = ArgsGoogleAuth.getFromAPI(c);
        if (args == null) {
            return Single.error(new RuntimeException("Couldn't get scopes from API"));
        }

        return getTokenSingle(Util.join(args.getScopes(), " ")).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (!Util.canShowNotifications(CommonApplication.getInstance()))
                    return;
                ActionSignIn.postSignInNotification(c);
            }
        });
    }

    public static Single<String> refreshToken(final Class<?> c) {
        // The first token is handed to GoogleAuthUtil.clearToken before a second getToken. Both
        // fetches must succeed for a value to be emitted.
        return getToken(c).flatMap(new Function<String, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(String token) throws Exception {
                // GoogleAuthUtil caches tokens, so clearing the current one makes the next
                // getToken fetch a new token instead of returning the same one.
                GoogleAuthUtil.clearToken(CommonApplication.getInstance(), token);
                return getToken(c);
            }
        });
    }

    //Rx
    public RxGoogleAuth(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected RxFragmentGoogleAuth getNewFragment() {
        return new RxFragmentGoogleAuth();
    }

    /**
     * synchronized only guards creating this Single; the lazy build inside map runs later on the
     * main thread. The first scope becomes the main scope and the rest become additional scopes,
     * so 3 scopes give one main scope and an array of 2. With an empty list only email is
     * requested.
     */
    private synchronized Single<GoogleApiClient> getGoogleApiClient(final ArgsGoogleAuth args) {
        return RxSchedulers.tokenOnMainThread().map(new Function<Object, GoogleApiClient>() {
            @Override
            public GoogleApiClient apply(Object o) throws Exception {
                if (googleApiClient == null) {
                    GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();
                    ArrayList<String> scopes = args.getScopes();
                    int size = scopes.size();
                    if (size > 0) {
                        Scope mainScope = new Scope(scopes.get(0));

                        Scope[] additionalScopes = new Scope[size - 1];
                        for (int i = 1; i < scopes.size(); i++) {
                            additionalScopes[i - 1] = new Scope(scopes.get(i));
                        }
                        builder.requestScopes(mainScope, additionalScopes);
                    }
                    String serverClientID = args.getServerClientId();
                    // A server client id requests an ID token. If the args also ask for a server
                    // auth code, it is requested with forced refresh-token issue (the true
                    // argument).
                    if (Util.isNotEmpty(serverClientID)) {
                        builder.requestIdToken(serverClientID);
                        if (args.isRequestServerAuthCode()) {
                            builder.requestServerAuthCode(serverClientID, true);
                        }
                    }
                    GoogleSignInOptions gso = builder.build();
                    // enableAutoManage ties the client's connection to the activity's lifecycle
                    // through the fragment returned by getFragment(args).
                    GoogleApiClient.Builder apiBuilder = new GoogleApiClient.Builder(getActivity())
                            .enableAutoManage(getActivity(), getFragment(args))
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso);
                    googleApiClient = apiBuilder.build();
                }

                return googleApiClient;
            }
        });
    }

    /**
     * The default args request only the email scope and revoke access and sign out before signing
     * in, so the user always has to choose an account again.
     */
    public Single<GoogleSignInResult> signIn(String serverClientID) {
        return signIn(getDefaultArgs(serverClientID));
    }

    private ArgsGoogleAuth getDefaultArgs(String serverClientID) {
        return new ArgsGoogleAuth(getClass())
                .setScopes(SCOPE_EMAIL)
                .setRevokeAccess(true)
                .setSignOut(true)
                .setServerClientId(serverClientID);
    }

    public static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
    public static final String LASTSIGNINACCOUNT = "LASTSIGNINACCOUNT";

    private Single<GoogleApiClient> getConnectedApiClient(final ArgsGoogleAuth args) {
        // The client is created on the main thread, which its fragment transaction needs; this
        // step then runs on the main thread too.
        return getGoogleApiClient(args).observeOn(RxSchedulers.mainThreadScheduler()).flatMap(new Function<GoogleApiClient, Single<GoogleApiClient>>() {
            @Override
            public Single<GoogleApiClient> apply(GoogleApiClient googleApiClient) throws Exception {
                if (!googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
                return Single.just(googleApiClient);
            }
        });
    }

    /**
     * Runs the silent sign-in on a background thread. A result that is already done is emitted at
     * once; otherwise a Single waits for the result callback. A failed result is emitted as a
     * value, not an error, so callers must check isSuccess.
     */
    private Single<GoogleSignInResult> silentSignIn(final ArgsGoogleAuth args) {
        return getConnectedApiClient(args).observeOn(RxSchedulers.backgroundScheduler()).flatMap(new Function<GoogleApiClient, Single<GoogleSignInResult>>() {
            @Override
            public Single<GoogleSignInResult> apply(GoogleApiClient googleApiClient) throws Exception {
                final OptionalPendingResult<GoogleSignInResult> pendingResult = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                if (pendingResult.isDone()) {
                    GoogleSignInResult result = pendingResult.get();
                    return Single.just(result);
                } else {
                    final Single<GoogleSignInResult> singleFromPendingResult = Single.create(new SingleOnSubscribe<GoogleSignInResult>() {
                        @Override
                        public void subscribe(final SingleEmitter<GoogleSignInResult> e) throws Exception {
                            pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                                @Override
                                public void onResult(GoogleSignInResult result) {
                                    e.onSuccess(result);
                                }
                            });
                        }
                    }).subscribeOn(RxSchedulers.backgroundScheduler());
                    return singleFromPendingResult;
                }
            }
        });
    }

    public Single<String> signInIfNotAlready(final ArgsGoogleAuth args) {
        return silentSignIn(args).observeOn(RxSchedulers.mainThreadScheduler()).flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
            @Override
            public Single<GoogleSignInResult> apply(GoogleSignInResult signInResult) throws Exception {
                // A successful silent result with an account is recorded straight away. Otherwise
                // the interactive flow runs with revoke and sign-out turned off, so the cached
                // account state is kept.
                if (signInResult.isSuccess() && signInResult.getSignInAccount() != null) {
                    setAccountForService(signInResult, args);
                    return Single.just(signInResult);
                }

                return signIn(args.setRevokeAccess(false).setSignOut(false));
            }
        }).flatMap(new Function<GoogleSignInResult, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(GoogleSignInResult signInResult) throws Exception {
                GoogleSignInAccount account = signInResult.getSignInAccount();
                // The emitted string is account.getEmail(), the same value setAccountForService
                // stores as the account id.
                String email = account.getEmail();
                return Single.just(email);
            }
        });
    }

    public Single<Status> signOut(String serverClientID) {
        return signOut(getDefaultArgs(serverClientID));
    }

    /**
     * All blocking work (client creation, revoke, sign-out) runs inside a background step. Revoke
     * happens only when the args ask for it, and it always comes before sign-out. The stored
     * account and scopes are reset only after both succeed. Any exception becomes Single.error
     * instead of being thrown.
     */
    public Single<Status> signOut(final ArgsGoogleAuth args) {
        return RxSchedulers.tokenOnBackground().flatMap(new Function<Object, Single<Status>>() {
            @Override
            public Single<Status> apply(Object o) throws Exception {
                GoogleApiClient googleApiClient = getConnectedApiClient(args).blockingGet();
                try {
                    if (args.isRevokeAccess()) {

                        handleSignOutOrRevoke(Auth.GoogleSignInApi.revokeAccess(googleApiClient));
                    }
                    handleSignOutOrRevoke(Auth.GoogleSignInApi.signOut(googleApiClient));

                    RxGoogleAuth.resetAccountForService(args.getServiceClass());

                    return Single.just(new Status(CommonStatusCodes.SUCCESS));
                } catch (Exception ex) {
                    return Single.error(ex);
                }
            }
        });
    }

    /**
     * Steps run in this order: connect the client, optionally revoke and sign out, optionally get
     * privacy-policy consent, launch the sign-in activity, then record the account. Each later
     * step runs only after the one before succeeds.
     */
    public Single<GoogleSignInResult> signIn(final ArgsGoogleAuth args) {
        Single<GoogleApiClient> finalFlow = getConnectedApiClient(args);

        if (args.isSignOut()) {
            finalFlow = finalFlow.observeOn(RxSchedulers.backgroundScheduler()).map(new Function<GoogleApiClient, GoogleApiClient>() {
                @Override
                public GoogleApiClient apply(GoogleApiClient googleApiClient) throws Exception {
                    if (args.isRevokeAccess()) {
                        Status revokeStatus = Auth.GoogleSignInApi.revokeAccess(googleApiClient).await();
                        if (!revokeStatus.isSuccess() && revokeStatus.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED)
                            throw new ExceptionSignInGoogle(revokeStatus);
                    }
                    // Unlike handleSignOutOrRevoke, this path accepts only success for sign-out;
                    // SIGN_IN_REQUIRED here fails the flow.
                    Status signoutStatus = Auth.GoogleSignInApi.signOut(googleApiClient).await();
                    if (!signoutStatus.isSuccess())
                        throw new ExceptionSignInGoogle(signoutStatus);

                    // Args with no service class skip the reset, since the preference keys are
                    // built from the class name.
                    Class serviceClass = args.getServiceClass();
                    if (serviceClass != null)
                        RxGoogleAuth.resetAccountForService(serviceClass);

                    return googleApiClient;
                }
            });
        }

        // The client flow, including any sign-out, is kept unsubscribed here so it only starts
        // after consent is given below.
        final Single clientFlow = finalFlow;

        // Without earlier consent, the policy prompt is awaited on a background thread. A refusal
        // fails the flow with status code 999 before any client work or sign-out happens.
        if (!RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy()) {
            finalFlow = UtilRxKt.flatMapInBackground(new Function0<Single<GoogleApiClient>>() {
                @Override
                public Single<GoogleApiClient> invoke() {
                    Boolean agreeToPrivacyPolicy = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(getActivity()).blockingGet();
                    if (!agreeToPrivacyPolicy) {
                        return Single.error(new ExceptionSignInGoogle(new Status(999, "User didn't agree with the privacy policy")));
                    }
                    return clientFlow;
                }
            });
        }

        Single<GoogleSignInResult> resultFinalFlow = (finalFlow.flatMap(new Function<GoogleApiClient, SingleSource<GoogleSignInResult>>() {
            @Override
            public SingleSource<GoogleSignInResult> apply(GoogleApiClient googleApiClient) throws Exception {
                // Only the service class and the connected client are passed to the launched
                // sign-in; scopes and other options already sit in the client built from args.
                return startActivityForResult(new ArgsGoogleAuth(args.getServiceClass()).setGoogleApiClient(googleApiClient));
            }
        }).flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
            @Override
            public Single<GoogleSignInResult> apply(GoogleSignInResult signInResult) throws Exception {
                if (signInResult.isSuccess()) {
                    setAccountForService(signInResult, args);

                    return Single.just(signInResult);
                }
                // A non-success result from the sign-in activity becomes an ExceptionSignInGoogle
                // carrying its status; nothing is stored in that case.
                return Single.error(new ExceptionSignInGoogle(signInResult.getStatus().getStatus()));
            }
        }));

        return resultFinalFlow;
    }

    /**
     * Quietly does nothing if the result, its account or its email is missing. Otherwise it stores
     * the email as the account id along with the display name, then marks each requested scope as
     * authorized for that email.
     */
    private void setAccountForService(GoogleSignInResult signInResult, ArgsGoogleAuth args) {
        if (signInResult == null)
            return;
        GoogleSignInAccount account = signInResult.getSignInAccount();
        if (account == null)
            return;
        String accountName = account.getEmail();
        if (accountName == null)
            return;
        String displayName = account.getDisplayName();


        setAccountForService(args.getServiceClass(), accountName, displayName);

        setScopesAuthorized(accountName, args.getScopes());
    }
}
