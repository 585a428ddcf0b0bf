package com.google.android.gms.common.api;

/**
 * Stand-in (not the real library): names an API that a {@link GoogleApiClient} is built with;
 * O is the type of its options.
 */
public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
