/*
 * Pairs one language code with the array of Voice entries for it; the array is kept by reference,
 * not copied.
 */
package com.fenvolia.retrofit.wavenet;

public final class WaveNetVoiceLanguage {
    private final String languageCode;
    private final Voice[] variations;

    public final String getLanguageCode() {
        return this.languageCode;
    }

    public final Voice[] getVariations() {
        return this.variations;
    }

    public WaveNetVoiceLanguage(String languageCode, Voice[] variations) {
        this.languageCode = languageCode;
        this.variations = variations;
    }
}
