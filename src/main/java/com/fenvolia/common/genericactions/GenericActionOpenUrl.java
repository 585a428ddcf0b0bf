/*
 * Holds a URL and opens it when executed. The context passed to execute is unused; the URL is
 * opened with the activity that runOnActivity supplies.
 */
package com.fenvolia.common.genericactions;

import android.content.Context;

import com.fenvolia.common.Util;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class GenericActionOpenUrl extends GenericAction {
    private final String url;

    public GenericActionOpenUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * The URL is opened from inside runOnActivity's callback, with the ActivityBlankRx it
     * receives.
     */
    @Override
    public void execute(final Context context) {
        // A hand-built function object. invoke casts its single argument to ActivityBlankRx and
        // runs the block.
        final class OpenUrlBlock extends Lambda implements Function1 {
            OpenUrlBlock() {
                super(1);
            }

            public final void run(ActivityBlankRx it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                Util.openUrl(it, url);
            }

            @Override
            public Object invoke(Object o) {
                run((ActivityBlankRx) o);
                // Function1 callers expect a value back, so Unit.INSTANCE stands for no result.
                return Unit.INSTANCE;
            }
        }
        ActivityRunnerKt.runOnActivity(new OpenUrlBlock());
    }
}
