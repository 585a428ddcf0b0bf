package com.fenvolia.reactive;

import com.fenvolia.reactive.rx.util.UtilRxKt;

import io.reactivex.d.g;
import io.reactivex.q;

import kotlin.b.b.k;
import kotlin.b.b.l;
import kotlin.b.b.x;
import kotlin.s;

public final class ActivityRunnerKt {

    /**
     * Starts a blank activity, passes it to runner once created, and finishes the activity through
     * create() in a final action.
     */
    public static final <T> q<T> runWithActivityRx(kotlin.b.a.b_2<? super ActivityBlankRx, ? extends q<T>> runner) {
        k.c(runner, "runner");
        final class RxSingleRunner extends l implements kotlin.b.a.a_2 {
            public final q<T> runSingle() {
                // Shared between the two callbacks. It stays null if no activity arrives, and the
                // final action then does nothing.
                x.a_2 activityRef = new x.a_2();
                activityRef.a = (ActivityBlankRx) null;
                q singleActivity = ActivityBlankRx.Companion.startWithFlags$default(ActivityBlankRx.companion, null, 1, null);
                q flatMap = UtilRxKt.observeInBackground(singleActivity).a((g) new g() {
                    public final q<T> a(ActivityBlankRx activityBlankRx) {
                        k.c(activityBlankRx, "it");
                        // Stored before runner is called so that the final action can reach the
                        // activity.
                        activityRef.a = activityBlankRx;
                        return (q) runner.invoke(activityBlankRx);
                    }

                    @Override
                    public Object apply(Object o) {
                        return a((ActivityBlankRx) o);
                    }
                });
                return flatMap.a((io.reactivex.d.a_2) new io.reactivex.d.a_2() {
                    @Override
                    public final void run() {
                        ActivityBlankRx activity = (ActivityBlankRx) activityRef.a;
                        if (activity != null) {
                            activity.create();
                        }
                    }
                });
            }

            RxSingleRunner() {
                super(0);
            }

            @Override
            public Object invoke() {
                return runSingle();
            }
        }
        return UtilRxKt.flatMapInBackground((kotlin.b.a.a_2) new RxSingleRunner());
    }

    /**
     * Runs runner on a blank activity started without history, and finishes the activity whether
     * runner returns or throws.
     */
    public static final void runOnActivity(kotlin.b.a.b_2<? super ActivityBlankRx, s> runner) {
        k.c(runner, "runner");
        final class RxActionRunner extends l implements kotlin.b.a.a_2 {
            public final void runAction() {
                ActivityBlankRx activity = (ActivityBlankRx) ActivityBlankRx.companion.startWithoutHistory().a();
                // If no activity comes back, runner is skipped.
                if (activity != null) {
                    try {
                        runner.invoke(activity);
                    } catch (Throwable th) {
                        // The activity is finished before rethrowing, so a failing runner does not
                        // leave it open.
                        if (activity != null) {
                            activity.create();
                        }
                        throw th;
                    }
                }
                if (activity != null) {
                    activity.create();
                }
            }

            RxActionRunner() {
                super(0);
            }

            @Override
            public Object invoke() {
                runAction();
                return s.a;
            }
        }

        UtilRxKt.subscribeInBackground((kotlin.b.a.a_2) new RxActionRunner());
    }
}
