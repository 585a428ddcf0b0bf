/*
 * Holds one CompositeDisposable per repository, so every subscription added to it can be disposed
 * in a single call.
 */
package com.fenvolia.common.viewmodel;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the repositories: owns the subscriptions they start.
 */
public abstract class RepositoryBase {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }
}
