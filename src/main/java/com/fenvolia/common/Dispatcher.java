/*
 * Posts runnables to the main thread's queue. dispatch returns at once, and the runnables run
 * later on the main thread, in the order they were posted.
 */
package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands work to the main thread, which has the Looper that views (a WebView) need.
 */
public class Dispatcher {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void dispatch(Runnable runnable) {
        handler.post(runnable);
    }
}
