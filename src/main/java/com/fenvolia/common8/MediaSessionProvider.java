/*
 * Gives process-wide access to a single MediaSessionHolder, which MediaSessionFactory builds on
 * first use through a Kotlin lazy; the lazy's default mode synchronizes that first creation.
 */
package com.fenvolia.common8;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class MediaSessionProvider {
    private static final Lazy<MediaSessionHolder> mediaSessionProvider;

    public static final MediaSessionHolder getMediaSessionProvider() {
        return getProvider();
    }

    static {
        mediaSessionProvider = LazyKt.lazy(MediaSessionFactory.INSTANCE);
    }

    private static final MediaSessionHolder getProvider() {
        return mediaSessionProvider.getValue();
    }
}
