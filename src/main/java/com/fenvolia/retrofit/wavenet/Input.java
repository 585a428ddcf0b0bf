/*
 * Holds the content to synthesize as plain text and SSML strings; RequestSynthesize carries it as
 * its input part.
 */
package com.fenvolia.retrofit.wavenet;

import android.support.annotation.Keep;

@Keep
public final class Input {
    private final String ssml;
    private final String text;

    public final String getText() {
        return this.text;
    }

    public final String getSsml() {
        return this.ssml;
    }

    public Input(String text, String ssml) {
        this.text = text;
        this.ssml = ssml;
    }
}
