/*
 * Voice choice holding a full Voice, whose name InputSynthesize.getVoiceName reads.
 */
package com.fenvolia.retrofit.wavenet;

public final class SythesizeVoice extends SythesizeVoiceBase {

    public final Voice getVoice() {
        return this.voice;
    }

    private final Voice voice;

    public SythesizeVoice(Voice voice) {
        super(null);
        this.voice = voice;
    }
}
