/*
 * Abstract base of the voice choices InputSynthesize accepts; subclasses reach the private
 * constructor through the marker one.
 */
package com.fenvolia.retrofit.wavenet;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SythesizeVoiceBase {
    private SythesizeVoiceBase() {
    }

    public /* synthetic */ SythesizeVoiceBase(DefaultConstructorMarker marker) {
        this();
    }
}
