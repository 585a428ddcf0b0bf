/*
 * Request body of APIWaveNet.synthesize, grouping the audio settings, the content to speak and the
 * chosen Voice into one immutable object.
 */
package com.fenvolia.retrofit.wavenet;

public final class RequestSynthesize {
    private final AudioConfig audioConfig;
    private final Input input;
    private final Voice voice;

    public final AudioConfig getAudioConfig() {
        return this.audioConfig;
    }

    public final Input getInput() {
        return this.input;
    }

    public final Voice getVoice() {
        return this.voice;
    }

    public RequestSynthesize(AudioConfig audioConfig, Input input, Voice voice) {
        this.audioConfig = audioConfig;
        this.input = input;
        this.voice = voice;
    }
}
