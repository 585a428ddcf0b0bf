/*
 * Entry point that runs a StartRequest through a blank host activity supplied by
 * ActivityRunnerKt.runWithActivityRx. For that activity, an anonymous ActivityResultLauncher is
 * created and started with the request's code. The launcher reads everything else from the
 * StartRequest: the target for building the Intent, the converter for result data, and the default
 * result as its fallback.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerKt;

import io.reactivex.Single;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;

public final class StartActivityForResultKt {
    public static final <TResult> Single<TResult> startActivityForResult(StartRequest<? extends TResult> args) {

        return ActivityRunnerKt.runWithActivityRx(new Function1<ActivityBlankRx, Single<TResult>>() {
            public final Single<TResult> launch(ActivityBlankRx blankActivity) {

                return (new ActivityResultLauncher<TResult>(blankActivity) {

                    protected Intent createIntent(StartArgs startArgs) {
                        Intent intent;
                        StartTarget startTarget = args.getStarter();
                        if (startTarget instanceof ActivityClassTarget) {
                            ActivityClassTarget activityClassTarget = (ActivityClassTarget)args.getStarter();
                            // An explicit Intent built from the blank activity, which is the
                            // activity that launches the target.
                            intent = new Intent(blankActivity, activityClassTarget.getActivityClass());
                            Bundle extras = activityClassTarget.getExtras();
                            if (extras != null) {
                                intent.putExtras(extras);
                            }
                        } else if (startTarget instanceof IntentTarget) {
                            // The caller's own Intent is returned and launched as is.
                            intent = ((IntentTarget)startTarget).getIntent();
                        } else {
                            // A target that is neither kind fails here with Kotlin's
                            // exhaustive-when exception, which surfaces from the fragment's
                            // getIntent call.
                            throw new NoWhenBranchMatchedException();
                        }

                        return intent;
                    }

                    protected TResult convertResult(Intent intent) {
                        return args.getConvertResults().invoke(intent);
                    }

                    protected TResult getFallbackResult() {
                        // A non-null default turns an OK result without data into a success value.
                        return args.getDefaultResult();
                    }

                    public final Single<TResult> start() {
                        // Only the request code is carried into StartArgs; tag and timeout stay at
                        // their defaults.
                        return this.startActivityForResult(new StartArgs(args.getRequestCode()));
                    }
                })
                        .start();
            }

            @Override
            public Single<TResult> invoke(ActivityBlankRx blankActivity) {
                return launch(blankActivity);
            }
        });
    }

}
