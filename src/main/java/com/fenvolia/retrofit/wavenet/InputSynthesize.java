/*
 * Describes one synthesis job: text, a voice held either as a full Voice or only by name, a cache
 * flag, an encoding and an optional sample rate. getVoiceName reduces either voice form to a name
 * string. hashCode builds on that name together with the text, encoding and sample rate.
 */
package com.fenvolia.retrofit.wavenet;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Objects;

public class InputSynthesize {
    private final AudioEncoding encoding;
    private final Integer sampleRate;
    private final String text;
    private final boolean useCache;
    private final SythesizeVoiceBase voice;

    public InputSynthesize(String text, SythesizeVoiceBase voice, boolean useCache, AudioEncoding encoding, Integer sampleRate) {
        this.text = text;
        this.voice = voice;
        this.useCache = useCache;
        this.encoding = encoding;
        this.sampleRate = sampleRate;
    }

    /**
     * Set bits in mask choose defaults: 4 sets useCache to false, 8 picks MP3 and 16 nulls the
     * sample rate; text and voice are always taken as passed. InputSynthesizeFile passes 28
     * (4+8+16), so it gets all three defaults.
     */
    public /* synthetic */ InputSynthesize(String text, SythesizeVoiceBase voice, boolean useCache, AudioEncoding encoding, Integer sampleRate, int mask, DefaultConstructorMarker marker) {
        this(text, voice, (mask & 4) != 0 ? false : useCache, (mask & 8) != 0 ? AudioEncoding.MP3 : encoding, (mask & 16) != 0 ? null : sampleRate);
    }

    public final AudioEncoding getEncoding() {
        return this.encoding;
    }

    public final Integer getSampleRate() {
        return this.sampleRate;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean getUseCache() {
        return this.useCache;
    }

    public final SythesizeVoiceBase getVoice() {
        return this.voice;
    }

    /**
     * A null voice, or any other subtype of SythesizeVoiceBase, fails both instanceof tests and
     * throws NoWhenBranchMatchedException; a resolved name that is null throws RuntimeException.
     */
    public final String getVoiceName() {
        SythesizeVoiceBase sythesizeVoiceBase = this.voice;
        String name;
        if (sythesizeVoiceBase instanceof SythesizeVoice) {
            name = ((SythesizeVoice) sythesizeVoiceBase).getVoice().getName();
        } else if (sythesizeVoiceBase instanceof SythesizeVoiceName) {
            name = ((SythesizeVoiceName) sythesizeVoiceBase).getName();
        } else {
            throw new NoWhenBranchMatchedException();
        }
        if (name != null) {
            return name;
        }
        throw new RuntimeException("Voice name must be provided to synthesize");
    }

    /**
     * Text, voice name, encoding and sample rate feed the hash, so inputs differing only in the
     * cache flag hash alike. A null text or name throws.
     */
    @Override
    public int hashCode() {
        return this.text.hashCode() ^ getVoiceName().hashCode() ^ Objects.hash(String.valueOf(encoding), sampleRate);
    }
}
