/*
 * Action that asks the user to agree to the privacy policy on a blank helper activity. If the user
 * declines, it signs out of Google with the sign-in args derived from the API class's annotation.
 * It then runs the optional denial action with the original context. Any failure, including a
 * class name that can't be loaded, is printed and swallowed.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.content.Context;

import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class ActionAgreeToPolicy<TIfDenied extends GenericAction> extends GenericAction {
    private final String apiClassName;
    private final TIfDenied actionIfDenied;

    public ActionAgreeToPolicy(String apiClassName, TIfDenied actionIfDenied) {
        this.apiClassName = apiClassName;
        this.actionIfDenied = actionIfDenied;
    }

    public ActionAgreeToPolicy(Class<?> apiClass, TIfDenied actionIfDenied) {
        this(apiClass.getName(), actionIfDenied);
    }

    @Override
    public void execute(final Context context) {
        // With no class name, as from the no-argument constructor, the action does nothing.
        if (apiClassName == null) return;
        ActivityRunnerKt.runOnActivity(new Function1<ActivityBlankRx, Unit>() {
            @Override
            public Unit invoke(ActivityBlankRx activity) {
                try {
                    Class apiClass = Class.forName(apiClassName);
                    // Blocks until the user answers; agreeing skips both the sign-out and the
                    // denial action.
                    boolean agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(activity).blockingGet();
                    if (!agreed) {
                        new RxGoogleAuth(activity).signOut(ArgsGoogleAuth.getFromAPI(apiClass)).blockingGet();
                        if (actionIfDenied != null) actionIfDenied.execute(context);
                    }
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                return Unit.INSTANCE;
            }
        });
    }

    public ActionAgreeToPolicy(String apiClassName) {
        this(apiClassName, null);
    }

    public ActionAgreeToPolicy() {
        this((String) null, null);
    }
}
