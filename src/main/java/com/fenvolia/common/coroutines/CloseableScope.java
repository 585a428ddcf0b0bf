/*
 * Wraps a coroutine context as a scope that can be closed. Closing cancels the job held in that
 * context, so coroutines launched in this scope stop together. The no-argument constructor builds
 * a supervisor job on the main dispatcher.
 */
package com.fenvolia.common.coroutines;

import java.io.Closeable;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

/**
 * Closeable so it can be used in try-with-resources; close() acts on the same context that getCoroutineContext()
 * hands out.
 */
public final class CloseableScope implements Closeable, CoroutineScope {

    private final CoroutineContext context;

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.context;
    }

    public CloseableScope(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public CloseableScope() {
        // A supervisor job keeps one failing child from cancelling its siblings.
        this(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
    }

    @Override
    public void close() {
        JobKt.cancel(getCoroutineContext(), (java.util.concurrent.CancellationException) null);
    }
}
