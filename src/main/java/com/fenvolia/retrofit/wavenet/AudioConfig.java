/*
 * Immutable audio settings sent in a synthesis request: an encoding plus boxed pitch, speaking
 * rate, volume gain and sample rate, each of which may be null.
 */
package com.fenvolia.retrofit.wavenet;

import android.support.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class AudioConfig {
    private final AudioEncoding audioEncoding;
    private final Integer sampleRateHertz;
    private final Float speakingRate;

    public final AudioEncoding getAudioEncoding() {
        return this.audioEncoding;
    }

    public final Float getPitch() {
        return this.pitch;
    }

    public final Integer getSampleRateHertz() {
        return this.sampleRateHertz;
    }

    public final Float getSpeakingRate() {
        return this.speakingRate;
    }

    public final Integer getVolumeGainDb() {
        return this.volumeGainDb;
    }

    private final Float pitch;
    private final Integer volumeGainDb;

    public AudioConfig(AudioEncoding audioEncoding, Float pitch, Float speakingRate, Integer volumeGainDb, Integer sampleRateHertz) {
        this.audioEncoding = audioEncoding;
        this.pitch = pitch;
        this.speakingRate = speakingRate;
        this.volumeGainDb = volumeGainDb;
        this.sampleRateHertz = sampleRateHertz;
    }

    /**
     * Each set bit in mask nulls one argument: 2 for pitch, 4 for speaking rate, 8 for volume gain
     * and 16 for sample rate; encoding is never masked. For example, mask 24 (8+16) keeps pitch
     * and speaking rate but drops volume gain and sample rate.
     */
    public /* synthetic */ AudioConfig(AudioEncoding audioEncoding, Float pitch, Float speakingRate, Integer volumeGainDb, Integer sampleRateHertz, int mask, DefaultConstructorMarker marker) {
        this(audioEncoding, (mask & 2) != 0 ? null : pitch, (mask & 4) != 0 ? null : speakingRate, (mask & 8) != 0 ? null : volumeGainDb, (mask & 16) != 0 ? null : sampleRateHertz);
    }
}
