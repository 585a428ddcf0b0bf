package com.google.android.gms.common.api;

/** Stand-in (not the real library): a {@link PendingResult} whose result may already be there. */
public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    /**
     * Always true here; in Play services it may be false.
     */
    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }
}
