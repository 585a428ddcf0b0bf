/*
 * Waits, with a timeout, for results that another thread delivers. On the instance path the work
 * goes to an OperationTask, which starts the job and then blocks on its own Caller. On the static
 * path a caller-supplied start function receives a Caller, and the current thread blocks until
 * something calls setResult on it. A Caller's latch opens only once, and await returns whatever
 * value is stored when it wakes.
 */
package com.fenvolia.common;

import com.fenvolia.common.callback.ItemConsumer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An operation whose result comes later from another thread, waited for with a timeout.
 */
public class AsyncOperation<TInput, TProgress, TResult, TTask> {
    /**
     * One minute in milliseconds; the wait used when no time is given.
     */
    public static final int DEFAULT_MAX_WAIT_MILLIS = 60000;
    private final TTask task;

    public AsyncOperation(TTask task) {
        this.task = task;
    }

    public TResult getWithExceptions() throws ExecutionException, TimeoutException {
        return getWithExceptions(DEFAULT_MAX_WAIT_MILLIS);
    }

    /** Runs the task (an OperationTask) and waits up to maxWaitMillis for its result. */
    @SuppressWarnings("unchecked")
    public TResult getWithExceptions(int maxWaitMillis) throws ExecutionException, TimeoutException {
        // The task is typed only as TTask, so whether it can run is known only here. Anything
        // other than an OperationTask fails as an ExecutionException with no cause.
        if (!(task instanceof OperationTask)) throw new ExecutionException("No operation to run", null);
        return ((OperationTask<?, ?, TResult>) task).run(maxWaitMillis);
    }

    /**
     * Hands a Caller to start and waits up to maxWaitMillis for the value given to its setResult.
     * Null when it times out or start throws.
     */
    public static Object getNoExceptionsStatic(int maxWaitMillis, ItemConsumer<Callbacks.Caller> start) {
        Callbacks.Caller caller = new Callbacks.Caller();
        try {
            start.run(caller);
            // start may call setResult on this same thread before it returns; the latch is then
            // already open and await returns at once.
            return caller.await(maxWaitMillis);
        } catch (Exception e) {
            // Timeouts, interruptions and anything start throws all end here and give null, the
            // same return as a result of null.
            e.printStackTrace();
            return null;
        }
    }

    public static class Callbacks {
        /** Receives one result, from any thread, for whoever waits on it. */
        public static class Caller {
            /**
             * With a count of one, the first setResult releases every waiter; later calls only
             * replace the stored value.
             */
            private final CountDownLatch done = new CountDownLatch(1);
            /**
             * volatile, so the waiting thread sees the value written by the setting thread.
             */
            private volatile Object result;

            public void setResult(Object result) {
                // The value is stored before the countdown, so a waiter released by it always
                // reads this value and never the earlier null.
                this.result = result;
                done.countDown();
            }

            Object await(int maxWaitMillis) throws TimeoutException {
                try {
                    if (!done.await(maxWaitMillis, TimeUnit.MILLISECONDS)) throw new TimeoutException("No result after " + maxWaitMillis + " ms");
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that await cleared, so the caller's thread still
                    // sees the interruption after this is reported as a timeout.
                    Thread.currentThread().interrupt();
                    throw new TimeoutException("Interrupted");
                }
                return result;
            }
        }
    }
}
