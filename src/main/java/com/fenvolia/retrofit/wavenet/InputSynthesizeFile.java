/*
 * A synthesis job that also carries a File; mask 28 fixes its cache flag to false, its encoding to
 * MP3 and its sample rate to null.
 */
package com.fenvolia.retrofit.wavenet;

import java.io.File;

public final class InputSynthesizeFile extends InputSynthesize {
    public final File getFile() {
        return this.file;
    }

    private final File file;

    public InputSynthesizeFile(String text, SythesizeVoiceBase voice, File file) {
        super(text, voice, false, null, null, 28, null);
        this.file = file;
    }
}
