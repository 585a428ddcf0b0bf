/*
 * Counting the handlers under the instance lock means only the last thread to finish stops the
 * service. Each thread is named after the constructor's name and its start id.
 */
package com.fenvolia.common.tasker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Like IntentService, but each intent is handled on its own thread, so a handler that blocks does
 * not hold up the others. The service stops itself when no intent is being handled.
 */
public abstract class IntentServiceParallel extends Service {
    private final String name;
    /**
     * Handlers in progress; read and changed only while holding this instance's lock, from both
     * the main thread and the handler threads.
     */
    private int running;

    public IntentServiceParallel(String name) {
        this.name = name;
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onStart(Intent intent, int startId) {
        synchronized (this) {
            running++;
        }
        new Thread(() -> {
            try {
                onHandleIntent(intent);
            } finally {
                // Inside the lambda, this is the service, so this is the same lock as in onStart;
                // finally counts down even when the handler throws.
                synchronized (this) {
                    if (--running == 0) stopSelf();
                }
            }
        }, name + "[" + startId + "]").start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Intents lost with a killed process are not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
