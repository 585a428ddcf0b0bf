package com.fenvolia.retrofit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.observers.BaseTestConsumer;

import java.time.Duration;

/**
 * Test helper: waits for an Rx consumer to end while running what other threads post to the main
 * looper (Robolectric's main looper runs only when a test idles it), its clock moving 10 ms a turn.
 */
public final class MainLooperWait {
    public static void await(BaseTestConsumer<?, ?> consumer) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!consumer.isTerminated() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!consumer.isTerminated()) throw new AssertionError("no result within 20 s");
    }
}
