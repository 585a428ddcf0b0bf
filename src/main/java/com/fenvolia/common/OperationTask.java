/*
 * Base for work that starts synchronously and finishes asynchronously. run calls doOnStart on the
 * calling thread, then blocks on a private Caller until the subclass calls setResult from wherever
 * the work completes. Each task owns one Caller, so it delivers one result, and AsyncOperation is
 * what calls run.
 */
package com.fenvolia.common;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

/**
 * Work that starts from an input (doOnStart) and finishes later, on any thread, with setResult.
 */
public abstract class OperationTask<TInput extends OperationInput, TProgress, TResult> {
    private final TInput input;
    private final AsyncOperation.Callbacks.Caller caller = new AsyncOperation.Callbacks.Caller();

    public OperationTask(TInput input) {
        this.input = input;
    }

    /** Starts the work; false means it could not start. */
    protected abstract boolean doOnStart(TInput input) throws Exception;

    public void setResult(TResult result) {
        caller.setResult(result);
    }

    /** Starts the work and waits up to maxWaitMillis for its result. */
    @SuppressWarnings("unchecked")
    TResult run(int maxWaitMillis) throws ExecutionException, TimeoutException {
        boolean started;
        try {
            started = doOnStart(input);
        } catch (Exception e) {
            // Start exceptions are wrapped, keeping the cause, so callers handle a single checked
            // type for every start failure.
            throw new ExecutionException(e);
        }
        // A false start ends at once instead of waiting the full timeout for a result that will
        // not come.
        if (!started) throw new ExecutionException("The operation did not start", null);
        // The cast is unchecked because the Caller stores an Object; setResult here accepts only a
        // TResult.
        return (TResult) caller.await(maxWaitMillis);
    }
}
