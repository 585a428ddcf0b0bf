/*
 * Immutable description of one launch: the request code, the target, a converter from the result
 * Intent, and an optional default used when an OK result carries no data. StartActivityForResultKt
 * reads every field through the getters.
 */
package com.fenvolia.reactive.rx.activityresult;

import android.content.Intent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartRequest<TResult> {
    private final int requestCode;
    private final StartTarget starter;
    private final Function1<Intent, TResult> convertResults;
    private final TResult defaultResult;



    public StartRequest(int requestCode, StartTarget activityStarter, Function1<? super Intent, ? extends TResult> convertResults, TResult defaultResult) {
        super();
        this.requestCode = requestCode;
        this.starter = activityStarter;
        // The cast drops the wildcards so the field can be typed Function1<Intent, TResult>; it is
        // unchecked.
        this.convertResults = (Function1)convertResults;
        this.defaultResult = defaultResult;
    }

    // Default-argument variant: bit 8 of the mask leaves defaultResult as null.
    public StartRequest(int requestCode, StartTarget activityStarter, Function1 convertResults, Object defaultResult, int mask, DefaultConstructorMarker marker) {
        // Example: a mask of 8 stores null, and a mask of 0 keeps the given defaultResult.
        this(requestCode, activityStarter, convertResults, (TResult) ((mask & 8) != 0 ? null : defaultResult));
    }

    public final int getRequestCode() {
        return this.requestCode;
    }

    public final StartTarget getStarter() {
        return this.starter;
    }

    public final Function1<Intent, TResult> getConvertResults() {
        return this.convertResults;
    }

    public final TResult getDefaultResult() {
        return this.defaultResult;
    }

    public StartRequest(int requestCode, Intent intent, Function1<? super Intent, ? extends TResult> converter, TResult defaultResult) {
        // Convenience form that wraps the Intent in an IntentTarget.
        this(requestCode, new IntentTarget(intent), converter, defaultResult);
    }
}
