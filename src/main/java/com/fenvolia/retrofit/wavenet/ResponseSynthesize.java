/*
 * Result of APIWaveNet.synthesize, holding the returned audio as the audioContent string.
 */
package com.fenvolia.retrofit.wavenet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResponseSynthesize {
    private final String audioContent;

    public final String getAudioContent() {
        return this.audioContent;
    }

    public ResponseSynthesize(String audioContent) {
        this.audioContent = audioContent;
    }

    public /* synthetic */ ResponseSynthesize(String audioContent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : audioContent);
    }

    /**
     * Passes mask 1, which discards the argument, so a no-argument instance starts with null
     * content.
     */
    public ResponseSynthesize() {
        this(null, 1, null);
    }
}
