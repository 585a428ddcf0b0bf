package com.google.android.gms.common.api;

import android.os.Looper;

/**
 * Stand-in (not the real library): a result of a {@link GoogleApiClient} call. The stand-in
 * answers at once, so the result is there when this is made. As in Play services, await() must
 * not be called on the main thread.
 */
public abstract class PendingResult<R extends Result> {
    protected final R result;

    protected PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("await must not be called on the UI thread");
        return result;
    }

    /**
     * Calls back at once on the calling thread; Play services calls back later.
     */
    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }

}
