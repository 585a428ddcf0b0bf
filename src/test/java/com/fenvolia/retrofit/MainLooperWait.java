/*
 * Lets tests wait for results that background threads hand to Robolectric's paused main looper, by
 * idling it over and over until a condition holds.
 */
package com.fenvolia.retrofit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.observers.BaseTestConsumer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs what other threads post to the main looper (Robolectric's main looper runs
 * only when a test idles it), its clock moving 10 ms a turn, until a condition holds.
 */
public final class MainLooperWait {
    /** Runs the main looper until done holds; fails after 20 s. */
    public static void runUntil(BooleanSupplier done) {
        // The deadline is 20 s of real time, independent of the looper's fake clock.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The 5 ms sleep yields to the worker threads so they can post more work before
                // the next turn.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything posted while the condition was becoming true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the Rx consumer ends. */
    public static void await(BaseTestConsumer<?, ?> consumer) {
        runUntil(consumer::isTerminated);
    }
}
