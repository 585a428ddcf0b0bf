/*
 * Checks, under Robolectric, which thread the UtilRxKt helpers run work on and how their default
 * error handler reports failures. Background helpers are compared against the main looper's
 * thread, held in MAIN. Main-thread helpers only run once the test idles the paused main looper,
 * so the test checks the result both before and after idling.
 */
package com.fenvolia.reactive.rx.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import com.fenvolia.reactive.rx.exceptions.ResultException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class UtilRxTest {
    /**
     * The thread Robolectric's main looper runs on; every thread check in this class compares
     * against it.
     */
    private static final Thread MAIN = getMainLooper().getThread();

    @Test
    public void backgroundWorkRunsOffTheMainThreadAndMainThreadWorkOnIt() throws Exception {
        assertNotSame(MAIN, UtilRxKt.singleInBackground(Thread::currentThread).blockingGet());
        assertNotSame(MAIN, UtilRxKt.flatMapInBackground(() -> Single.fromCallable(Thread::currentThread)).blockingGet());
        assertNotSame(MAIN, UtilRxKt.observeInBackground(Single.just(1)).map(any -> Thread.currentThread()).blockingGet());

        AtomicReference<Thread> inBackground = new AtomicReference<>();
        // subscribeInBackground returns nothing to block on, so the latch signals that the task
        // has run; the wait is capped at 5 s.
        CountDownLatch ran = new CountDownLatch(1);
        UtilRxKt.subscribeInBackground(() -> {
            inBackground.set(Thread.currentThread());
            ran.countDown();
            return Unit.INSTANCE;
        });
        ran.await(5, TimeUnit.SECONDS);
        assertNotSame(MAIN, inBackground.get());

        AtomicReference<Thread> onMain = new AtomicReference<>();
        UtilRxKt.subscribeOnMainThread(() -> {
            onMain.set(Thread.currentThread());
            return Unit.INSTANCE;
        });
        TestObserver<Thread> flatMapOnMain = UtilRxKt.flatMapOnMainThread(() -> Single.fromCallable(Thread::currentThread)).test();
        // Nothing has run yet: main-thread work is queued on the looper, and Robolectric runs it
        // only when the test idles it.
        assertNull(onMain.get());
        shadowOf(getMainLooper()).idle();
        assertSame(MAIN, onMain.get());
        // flatMapOnMainThread's inner Single ran on the main thread during that idle, so its
        // single value is MAIN.
        flatMapOnMain.assertResult(MAIN);
    }

    @Test
    public void theDefaultErrorHandlerShowsErrorsButNotCancels() {
        // A ResultException fails the Single without any toast: after idling runs whatever the
        // handler posted, the latest toast is still null.
        UtilRxKt.subscribeWithDefaultErrorHandler(Single.error(new ResultException()), value -> Unit.INSTANCE);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // Any other error's message is shown as a toast once the main looper runs, so "Broken"
        // becomes the latest toast text.
        UtilRxKt.subscribeWithDefaultErrorHandler(Single.error(new IllegalStateException("Broken")), value -> Unit.INSTANCE);
        shadowOf(getMainLooper()).idle();
        assertEquals("Broken", ShadowToast.getTextOfLatestToast());
    }
}
