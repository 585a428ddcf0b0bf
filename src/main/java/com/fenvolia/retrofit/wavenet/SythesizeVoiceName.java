/*
 * Voice choice given only as a name string, which getVoiceName returns as is, or rejects when it
 * is null.
 */
package com.fenvolia.retrofit.wavenet;

public final class SythesizeVoiceName extends SythesizeVoiceBase {

    public final String getName() {
        return this.name;
    }

    private final String name;

    public SythesizeVoiceName(String name) {
        super(null);
        this.name = name;
    }
}
