package com.fenvolia.common.coroutines;

import java.io.Closeable;

import kotlin.b.b.k;
import kotlin.coroutines.g;

import kotlinx.coroutines.aj;
import kotlinx.coroutines.bb;
import kotlinx.coroutines.bo;
import kotlinx.coroutines.z;

/**
 * Closeable so it can be used in try-with-resources; close() acts on the same context that a()
 * hands out.
 */
public final class CloseableScope implements Closeable, z {

    private final g context;

    @Override
    public g a() {
        return this.context;
    }

    public CloseableScope(g context) {
        k.c(context, "context");
        this.context = context;
    }

    public CloseableScope() {
        this(bo.a(null, 1, null).plus((g) (aj.b())));
    }

    @Override
    public void close() {
        bb.a(a(), null, 1, null);
    }
}
