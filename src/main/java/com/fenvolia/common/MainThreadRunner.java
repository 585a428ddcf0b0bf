package com.fenvolia.common;

import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, else posted to it.
 */
public class MainThreadRunner {
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Dispatcher().dispatch(runnable);
    }
}
