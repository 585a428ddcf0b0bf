/*
 * Small helpers built on RxSchedulers' token Singles: each one maps or flatMaps the token so the
 * block runs where that Single emits. The subscribe helpers route errors to DialogRx.errorAction.
 */
package com.fenvolia.reactive.rx.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/**
 * Runs block on a background thread (RxSchedulers.backgroundScheduler) and emits what it returns.
 */
fun <T> singleInBackground(block: () -> T): Single<T> = RxSchedulers.tokenOnBackground().map { block() }

/**
 * The block's Unit result is dropped, so only completion or an error is seen.
 */
fun completableInBackground(block: () -> Unit): Completable = singleInBackground(block).ignoreElement()

/**
 * The Single the block returns is subscribed on the background thread too, unless it sets its own
 * scheduler.
 */
fun <T> flatMapInBackground(block: () -> Single<T>): Single<T> = RxSchedulers.tokenOnBackground().flatMap { block() }

/**
 * As flatMapInBackground, but the block runs where tokenOnMainThread emits.
 */
fun <T> flatMapOnMainThread(block: () -> Single<T>): Single<T> = RxSchedulers.tokenOnMainThread().flatMap { block() }

/**
 * Fire and forget: errors go to DialogRx.reportError.
 */
fun subscribeInBackground(block: () -> Unit): Disposable = singleInBackground(block).subscribeWithDefaultErrorHandler()

/**
 * As subscribeInBackground, but the block runs where tokenOnMainThread emits.
 */
fun subscribeOnMainThread(block: () -> Unit): Disposable =
    RxSchedulers.tokenOnMainThread().map { block() }.subscribeWithDefaultErrorHandler()

/**
 * Only moves downstream work; upstream keeps its own thread.
 */
fun <T> Single<T>.observeInBackground(): Single<T> = observeOn(RxSchedulers.backgroundScheduler())

fun <T> Observable<T>.observeInMain(): Observable<T> = observeOn(RxSchedulers.mainThreadScheduler())

/**
 * Errors (except cancels) are logged and shown by DialogRx.reportError.
 */
fun <T> Single<T>.subscribeWithDefaultErrorHandler(onSuccess: (T) -> Unit = {}): Disposable =
    subscribe({ onSuccess(it) }, DialogRx.errorAction())

fun <T> Observable<T>.subscribeActionFireResultWithDefaultErrorHandler(onNext: (T) -> Unit): Disposable =
    subscribe({ onNext(it) }, DialogRx.errorAction())

/**
 * Blocks the calling thread until there is a value or an error; an error is rethrown to the
 * caller.
 */
fun <T> Single<T>.blockingResult(): T = blockingGet()
