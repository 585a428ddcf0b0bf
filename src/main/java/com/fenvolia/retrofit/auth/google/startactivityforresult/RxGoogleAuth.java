package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.support.v4.app.i;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.d;
import com.google.android.gms.auth.b_2;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.m;
import com.fenvolia.common.Util;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.Prefs;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.rx.activityresult.ResultLauncher;
import com.fenvolia.reactive.rx.util.RxSchedulers;
import com.fenvolia.reactive.rx.util.UtilRxKt;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import io.reactivex.q;
import io.reactivex.r;
import io.reactivex.u;

import java.io.IOException;
import java.util.ArrayList;

public class RxGoogleAuth extends ResultLauncher<ArgsGoogleAuth, d, RxFragmentGoogleAuth> {

    private static final String TAG = "RxGoogleAuth";

    private f googleApiClient;

    public static void postSignInNotification(final Class<?> serviceInterface) {

        ActionSignIn.postSignInNotification(serviceInterface);
    }

    public static q<String> handleSignInIfNeededFromActivity(final Class<?> serviceInterface) {
        return handleSignInIfNeededFromActivity(serviceInterface, true);
    }

    public static q<String> handleSignInIfNeededFromActivity(final Class<?> serviceInterface, final boolean refreshToken) {

        // Signed-in state is read once, when this is called, not when the main-thread step runs. A
        // failed token fetch below still downgrades it.
        final boolean isSignedInOutter = isSignedInForService(serviceInterface);

        return RxSchedulers.tokenOnMainThread().b(new io.reactivex.d.g<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                boolean isSignedIn = isSignedInOutter;
                // The token stays null when the account was not stored as signed in, or when the
                // fetch threw. The null is what triggers the sign-out before sign-in.
                String token = null;
                if (isSignedInOutter) {
                    try {
                        if (refreshToken) {
                            token = RxGoogleAuth.refreshToken(serviceInterface).a();
                        } else
                            token = getToken(serviceInterface).a();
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

                    // A blank activity hosts the sign-in UI. Its create() sits in finally, so it
                    // runs whether sign-in returns or throws.
                    ActivityBlankRx activity = ActivityBlankRx.start().a();
                    try {
                        RxGoogleAuth rxAuth = new RxGoogleAuth(activity);
                        ArgsGoogleAuth args = ArgsGoogleAuth.getFromAPI(serviceInterface);
                        // In this branch the token is always null: either nothing was fetched or
                        // the assignment never ran. So the stored account is always signed out
                        // first.
                        if (token == null) {
                            rxAuth.signOut(args).a();
                        }
                        return rxAuth.signInIfNotAlready(args).a();
                    } finally {
                        activity.create();
                    }
                }
            }
        });
    }

    /**
     * Both checks must pass: the account preference is non-empty, and every annotated scope has a
     * stored user.
     */
    public static boolean isSignedInForService(Class serviceInteface) {
        return Util.isNotEmpty((CharSequence) getAccountForService(serviceInteface)) && Util.isNotEmpty((CharSequence) getScopesAuthorizedUser(serviceInteface));
    }

    public static String getAccountForService(Class c) {
        return Prefs.getString(CommonApplication.getInstance(), getPrefKey(c));
    }

    private static AuthorizationGoogle get(Class c) {
        return Util.getAnnotation(c, AuthorizationGoogle.class);
    }

    public static String getScopesAuthorizedUser(Class c) {
        // The class must carry AuthorizationGoogle; get(c) is dereferenced here without a null
        // check.
        return getScopesAuthorizedUser(get(c).Scopes());
    }

    /**
     * Returns null as soon as any scope lacks a user, and also for an empty array. Otherwise it
     * returns the user stored for the last scope, without checking that all scopes share it.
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

    private static String getPrefKeyScopeAuthorized(String scope) {
        // The key holds only the scope string, so one stored user per scope is shared by every
        // service that requests that scope.
        return "scopeauthorizedgooglerxauthh" + scope;
    }

    public static void setScopeAuthorized(String user, String scope) {
        Prefs.putString(CommonApplication.getInstance(), getPrefKeyScopeAuthorized(scope), user);
    }

    public static String getUserNameForService(Class service) {
        return Prefs.getString(CommonApplication.getInstance(), getPrefKeyName(service));
    }

    private static String getPrefKey(Class c) {
        // Keys are the prefix followed by the fully qualified class name, e.g.
        // "ACCOUNT_FOR_GOOGLE_SERVICE_G" + "com.x.Api".
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G" + c.getName();
    }

    private static String getPrefKeyName(Class c) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G_NAME" + c.getName();
    }

    /**
     * Scope entries are cleared only when the class is annotated; the account id and name are
     * always cleared.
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
     * Success, or status code 4, returns the status; any other outcome throws
     * ExceptionSignInGoogle.
     */
    private static Status handleSignOutOrRevoke(h<Status> pendingResult) {
        Status status = pendingResult.c();
        // 4: sign-in required, treated as already signed out
        if (status.d() || status.e() == 4)
            return status;
        throw new ExceptionSignInGoogle(status);
    }

    //Sync methods
    public static String getToken(String scopesConcatenated) throws IOException, com.google.android.gms.auth.a_2 {
        // Every scope must have a stored user, and the account used is the one stored for the last
        // scope.
        String[] scopes = Util.split(scopesConcatenated, " ");
        String account = null;
        for (String scope : scopes) {
            account = getScopeAuthorizedUser(scope);
            if (Util.isEmpty(account)) {
                throw new com.google.android.gms.auth.a_2("Not Authenticated");
            }
        }
        // If the split yields no scopes, the loop never runs and account stays null, so this check
        // is still needed.
        if (account == null)
            throw new com.google.android.gms.auth.a_2("Not Authenticated");

        String access_token = b_2.a(CommonApplication.getInstance(), account, "oauth2:" + scopesConcatenated);
        return access_token;
    }

    public static q<String> getTokenSingle(final String scopes) {
        return UtilRxKt.singleInBackground(new kotlin.b.a.a_2<String>() {
            @Override
            public String invoke() {
                try {
                    return getToken(scopes);
                } catch (Throwable ex) {
                    // Wrapped so the checked exceptions can leave invoke(); the original stays
                    // available as the cause.
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    public static q<String> getToken(final Class<?> c) {
        ArgsGoogleAuth args = ArgsGoogleAuth.getFromAPI(c);
        if (args == null) {
            return q.a(new RuntimeException("Couldn't get scopes from API"));
        }

        return getTokenSingle(Util.join(args.getScopes(), " ")).b(new io.reactivex.d.f<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The sign-in notification is posted only on error, and only when notifications
                // can be shown.
                if (!Util.canShowNotifications(CommonApplication.getInstance()))
                    return;
                ActionSignIn.postSignInNotification(c);
            }
        });
    }

    public static q<String> refreshToken(final Class<?> c) {
        // The first token is handed to b_2.a before a second getToken. Both fetches must succeed
        // for a value to be emitted.
        return getToken(c).a(new io.reactivex.d.g<String, u<? extends String>>() {
            @Override
            public u<? extends String> apply(String token) throws Exception {
                b_2.a(CommonApplication.getInstance(), token);
                return getToken(c);
            }
        });
    }

    //Rx
    public RxGoogleAuth(i activity) {
        super(activity);
    }

    @Override
    protected RxFragmentGoogleAuth getNewFragment() {
        return new RxFragmentGoogleAuth();
    }

    /**
     * The client is built on first use and cached on this instance. Args from later calls do not
     * change its scopes or server client id.
     */
    private synchronized q<f> getGoogleApiClient(final ArgsGoogleAuth args) {
        return RxSchedulers.tokenOnBackground().b(new io.reactivex.d.g<Object, f>() {
            @Override
            public f apply(Object o) throws Exception {
                if (googleApiClient == null) {
                    GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f).b();
                    ArrayList<String> scopes = args.getScopes();
                    int size = scopes.size();
                    // The first scope is the main one and the rest are additional. For example, 3
                    // scopes give one main scope and an array of 2. With an empty list no scopes
                    // are added.
                    if (size > 0) {
                        Scope mainScope = new Scope(scopes.get(0));

                        Scope[] additionalScopes = new Scope[size - 1];
                        for (int i = 1; i < scopes.size(); i++) {
                            additionalScopes[i - 1] = new Scope(scopes.get(i));
                        }
                        builder.a(mainScope, additionalScopes);
                    }
                    String serverClientID = args.getServerClientId();
                    // The server client id is applied only when non-empty. The server auth code is
                    // requested only on top of it.
                    if (Util.isNotEmpty((CharSequence) serverClientID)) {
                        builder.a(serverClientID);
                        if (args.isRequestServerAuthCode()) {
                            builder.a(serverClientID, true);
                        }
                    }
                    GoogleSignInOptions gso = builder.d();
                    f.a_2 apiBuilder = new f.a_2(getActivity())
                            .a(getActivity(), (f.c_2) getFragment(args))
                            .a(com.google.android.gms.auth.api.a_2.e, gso);
                    googleApiClient = apiBuilder.b();
                }

                return googleApiClient;
            }
        });
    }

    public q<d> signIn(String serverClientID) {
        return signIn(getDefaultArgs(serverClientID));
    }

    private ArgsGoogleAuth getDefaultArgs(String serverClientID) {
        return new ArgsGoogleAuth(getClass())
                .setScopes(SCOPE_EMAIL)
                .setRevokeAccess(true)
                .setSignOut(true)
                .setServerClientId(serverClientID);
    }

    /**
     * Only scope used by getDefaultArgs.
     */
    public static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
    public static final String LASTSIGNINACCOUNT = "LASTSIGNINACCOUNT";

    private q<f> getConnectedApiClient(final ArgsGoogleAuth args) {
        // The client is created on the background scheduler; this step then runs on the main
        // thread.
        return getGoogleApiClient(args).a(RxSchedulers.mainThreadScheduler()).a(new io.reactivex.d.g<f, q<f>>() {
            @Override
            public q<f> apply(f googleApiClient) throws Exception {
                if (!googleApiClient.j()) {
                    googleApiClient.f();
                }
                return q.a(googleApiClient);
            }
        });
    }

    private q<d> silentSignIn(final ArgsGoogleAuth args) {
        return getConnectedApiClient(args).a(RxSchedulers.backgroundScheduler()).a(new io.reactivex.d.g<f, q<d>>() {
            @Override
            public q<d> apply(f googleApiClient) throws Exception {
                final com.google.android.gms.common.api.g<d> pendingResult = com.google.android.gms.auth.api.a_2.h.b(googleApiClient);
                // A result that is already available is emitted directly; otherwise it arrives
                // through the callback, subscribed on the background scheduler.
                if (pendingResult.a()) {
                    d result = pendingResult.b();
                    return q.a(result);
                } else {
                    final q<d> singleFromPendingResult = q.a(new io.reactivex.t<d>() {
                        @Override
                        public void subscribe(final r<d> e) throws Exception {
                            pendingResult.a(new m<d>() {
                                @Override
                                public void onResult(d result) {
                                    e.a(result);
                                }
                            });
                        }
                    }).b(RxSchedulers.backgroundScheduler());
                    return singleFromPendingResult;
                }
            }
        });
    }

    public q<String> signInIfNotAlready(final ArgsGoogleAuth args) {
        return silentSignIn(args).a(RxSchedulers.mainThreadScheduler()).a(new io.reactivex.d.g<d, q<d>>() {
            @Override
            public q<d> apply(d signInResult) throws Exception {
                // The silent result is accepted only when it reports success and carries an
                // account. Otherwise the interactive fallback runs without revoke or sign-out, so
                // existing grants are kept.
                if (signInResult.c() && signInResult.a() != null) {
                    setAccountForService(signInResult, args);
                    return q.a(signInResult);
                }

                return signIn(args.setRevokeAccess(false).setSignOut(false));
            }
        }).a(new io.reactivex.d.g<d, u<? extends String>>() {
            @Override
            public u<? extends String> apply(d signInResult) throws Exception {
                GoogleSignInAccount result = signInResult.a();
                // The emitted string is account.c(), the same value setAccountForService stores as
                // the account id.
                String token = result.c();
                return q.a(token);
            }
        });
    }

    public q<Status> signOut(String serverClientID) {
        return signOut(getDefaultArgs(serverClientID));
    }

    public q<Status> signOut(final ArgsGoogleAuth args) {
        return RxSchedulers.tokenOnMainThread().a(new io.reactivex.d.g<Object, q<Status>>() {
            @Override
            public q<Status> apply(Object o) throws Exception {
                f googleApiClient = getConnectedApiClient(args).a();
                try {
                    // Revoke runs before sign-out. Stored account and scopes are reset only after
                    // both pass, and any exception becomes an error result instead of being
                    // thrown.
                    if (args.isRevokeAccess()) {

                        handleSignOutOrRevoke(com.google.android.gms.auth.api.a_2.h.d(googleApiClient));
                    }
                    handleSignOutOrRevoke(com.google.android.gms.auth.api.a_2.h.c(googleApiClient));

                    RxGoogleAuth.resetAccountForService(args.getServiceClass());

                    // Status code 0 is emitted as the success value.
                    return q.a(new Status(0));
                } catch (Exception ex) {
                    return q.a(ex);
                }
            }
        });
    }

    public q<d> signIn(final ArgsGoogleAuth args) {
        q<f> finalFlow = getConnectedApiClient(args);

        if (args.isSignOut()) {
            finalFlow = finalFlow.a(RxSchedulers.mainThreadScheduler()).b(new io.reactivex.d.g<f, f>() {
                @Override
                public f apply(f googleApiClient) throws Exception {
                    if (args.isRevokeAccess()) {
                        Status revokeStatus = com.google.android.gms.auth.api.a_2.h.d(googleApiClient).c();
                        // 4: sign-in required
                        if (!revokeStatus.d() && revokeStatus.e() != 4)
                            q.a(new ExceptionSignInGoogle(revokeStatus));
                    }
                    Status signoutStatus = com.google.android.gms.auth.api.a_2.h.c(googleApiClient).c();
                    if (!signoutStatus.d())
                        q.a(new ExceptionSignInGoogle(signoutStatus));

                    Class serviceClass = args.getServiceClass();
                    if (serviceClass != null)
                        RxGoogleAuth.resetAccountForService(serviceClass);

                    return googleApiClient;
                }
            });
        }

        // The flow before the consent check is captured so it runs only after consent is given.
        final q f = finalFlow;

        // Consent is asked for only when not already agreed. Refusal ends the flow with status
        // code 999.
        if (!RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy()) {
            finalFlow = UtilRxKt.flatMapInBackground(new kotlin.b.a.a_2<q<f>>() {
                @Override
                public q<f> invoke() {
                    Boolean agreeToPrivacyPolicy = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(getActivity()).a();
                    if (!agreeToPrivacyPolicy) {
                        return q.a(new ExceptionSignInGoogle(new Status(999, "User didn't agree with the privacy policy")));
                    }
                    return f;
                }
            });
        }

        q<d> resultFinalFlow = (finalFlow.a(new io.reactivex.d.g<f, u<d>>() {
            @Override
            public u<d> apply(f googleApiClient) throws Exception {
                // The new args carry only the service class and the client. Scopes and flags from
                // args are not passed on.
                return startActivityForResult(new ArgsGoogleAuth(args.getServiceClass()).setGoogleApiClient(googleApiClient));
            }
        }).a(new io.reactivex.d.g<d, q<d>>() {
            @Override
            public q<d> apply(d signInResult) throws Exception {
                // Only a successful result stores the account; otherwise the error is built from
                // the result's status.
                if (signInResult.c()) {
                    setAccountForService(signInResult, args);

                    return q.a(signInResult);
                }
                return q.a(new ExceptionSignInGoogle(signInResult.b().a()));
            }
        }));

        return resultFinalFlow;
    }

    /**
     * Returns without storing anything if the result, the account or the account name is null. A
     * null display name is still stored.
     */
    private void setAccountForService(d signInResult, ArgsGoogleAuth args) {
        if (signInResult == null)
            return;
        GoogleSignInAccount account = signInResult.a();
        if (account == null)
            return;
        String accountName = account.c();
        if (accountName == null)
            return;
        String displayName = account.e();


        setAccountForService(args.getServiceClass(), accountName, displayName);

        // Every requested scope is mapped to this account, which getToken later relies on.
        setScopesAuthorized(accountName, args.getScopes());
    }
}
