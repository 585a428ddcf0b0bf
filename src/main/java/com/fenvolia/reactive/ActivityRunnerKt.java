/*
 * Lends a blank ActivityBlankRx to caller code and finishes it afterwards, in two forms.
 * runWithActivityRx builds a Single that starts the activity, passes it to the runner once
 * created, and finishes it in doFinally whatever the outcome. runOnActivity waits for the activity
 * with blockingGet inside a task given to UtilRxKt.subscribeInBackground. It then runs the runner
 * and finishes the activity on both the normal and the throwing path.
 */
package com.fenvolia.reactive;

import com.fenvolia.reactive.rx.util.UtilRxKt;

import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ActivityRunnerKt {

    /**
     * Starts a blank activity, passes it to runner once created, and finishes the activity through
     * finishRx() in a final action.
     */
    public static final <T> Single<T> runWithActivityRx(Function1<? super ActivityBlankRx, ? extends Single<T>> runner) {
        Intrinsics.checkParameterIsNotNull(runner, "runner");
        final class RxSingleRunner extends Lambda implements Function0 {
            public final Single<T> runSingle() {
                // Holds the activity once it arrives so the final action can finish it; it stays
                // null if the start fails or is disposed before onCreate emits, and then nothing
                // is finished.
                Ref.ObjectRef activityRef = new Ref.ObjectRef();
                activityRef.element = null;
                Single singleActivity = ActivityBlankRx.Companion.startWithFlags$default(ActivityBlankRx.companion, null, 1, null);
                Single flatMap = UtilRxKt.observeInBackground(singleActivity).flatMap(new Function() {
                    public final Single<T> runOn(ActivityBlankRx activityBlankRx) {
                        Intrinsics.checkParameterIsNotNull(activityBlankRx, "it");
                        // Stored before the runner is called so the activity is still finished if
                        // the runner throws or its Single fails.
                        activityRef.element = activityBlankRx;
                        return runner.invoke(activityBlankRx);
                    }

                    @Override
                    public Object apply(Object o) {
                        return runOn((ActivityBlankRx) o);
                    }
                });
                // doFinally runs after success, error or disposal, so the borrowed activity is
                // finished in each case; the Single returned by finishRx is not awaited.
                return flatMap.doFinally(new Action() {
                    @Override
                    public final void run() {
                        ActivityBlankRx activity = (ActivityBlankRx) activityRef.element;
                        if (activity != null) {
                            activity.finishRx();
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
        // Nothing starts in this method itself; the activity is launched only when
        // UtilRxKt.flatMapInBackground calls invoke on the runner.
        return UtilRxKt.flatMapInBackground(new RxSingleRunner());
    }

    public static final void runOnActivity(Function1<? super ActivityBlankRx, Unit> runner) {
        Intrinsics.checkParameterIsNotNull(runner, "runner");
        final class RxActionRunner extends Lambda implements Function0 {
            public final void runAction() {
                // Blocks the running thread until onCreate emits; startWithoutHistory keeps the
                // blank activity out of history and recents.
                ActivityBlankRx activity = ActivityBlankRx.companion.startWithoutHistory().blockingGet();
                if (activity != null) {
                    try {
                        // On failure the activity is finished first, and the error is then
                        // rethrown to whoever runs runAction.
                        runner.invoke(activity);
                    } catch (Throwable th) {
                        if (activity != null) {
                            activity.finishRx();
                        }
                        throw th;
                    }
                }
                if (activity != null) {
                    activity.finishRx();
                }
            }

            RxActionRunner() {
                super(0);
            }

            @Override
            public Object invoke() {
                runAction();
                return Unit.INSTANCE;
            }
        }

        UtilRxKt.subscribeInBackground(new RxActionRunner());
    }
}
