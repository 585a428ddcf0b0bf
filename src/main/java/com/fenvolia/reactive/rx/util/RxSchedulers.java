/*
 * Moves work between RxJava's io scheduler and the Android main thread by emitting one shared
 * token and observing it on the target scheduler. runOnBackground and runOnMainThread return a
 * Disposable that can stop a run that has not yet started.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

public class RxSchedulers {

    /**
     * A marker value that carries no data; it only triggers downstream steps on the chosen
     * scheduler.
     */
    public static Object token = new Object();

    public static io.reactivex.disposables.Disposable runOnBackground(Runnable runnable) {
        // No error consumer is given, so an exception from the runnable is routed to RxJavaPlugins
        // as an unhandled error.
        return Single.just(token).observeOn(backgroundScheduler()).subscribe(token -> runSafely(runnable, token));
    }

    private static void runSafely(Runnable runnable, Object token) throws Exception {
        runnable.run();
    }

    public static Single<Object> tokenOnBackground() {
        return Single.just(token).observeOn(backgroundScheduler());
    }

    public static Observable<Object> observableTokenOnBackground() {
        return Observable.just(token).observeOn(backgroundScheduler());
    }

    public static Observable<Object> observableTokenOnMainThread() {
        return Observable.just(token).observeOn(mainThreadScheduler());
    }

    public static Scheduler backgroundScheduler() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    public static Scheduler mainThreadScheduler() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }

    public static Single<Object> tokenOnMainThread() {
        return Single.just(token).observeOn(mainThreadScheduler());
    }

    public static io.reactivex.disposables.Disposable runOnMainThread(Runnable runnable) {
        return Single.just(token).observeOn(mainThreadScheduler()).subscribe(new Consumer<Object>() {

            @Override
            public void accept(Object o) throws Exception {
                runnable.run();
            }
        });
    }
}
