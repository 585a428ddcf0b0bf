/*
 * Result of APIWaveNet.voices, holding the returned Voice array.
 */
package com.fenvolia.retrofit.wavenet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResponseVoices {
    private final Voice[] voices;

    public final Voice[] getVoices() {
        return this.voices;
    }

    public ResponseVoices(Voice[] voices) {
        this.voices = voices;
    }

    public /* synthetic */ ResponseVoices(Voice[] voices, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : voices);
    }

    /**
     * Mask 1 discards the argument, so a no-argument instance holds a null voices array.
     */
    public ResponseVoices() {
        this(null, 1, null);
    }
}
