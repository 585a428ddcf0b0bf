/*
 * Stateless singleton initializer: each invoke builds a new, empty MediaSessionHolder, and
 * MediaSessionProvider passes it to a lazy, so that holder is created once.
 */
package com.fenvolia.common8;

import kotlin.jvm.functions.Function0;

final class MediaSessionFactory implements Function0<MediaSessionHolder> {
    public static final MediaSessionFactory INSTANCE;

    static {
        INSTANCE = new MediaSessionFactory();
    }

    MediaSessionFactory() {
    }

    public final MediaSessionHolder createProvider() {
        return new MediaSessionHolder();
    }

    @Override
    public MediaSessionHolder invoke() {
        return createProvider();
    }
}
