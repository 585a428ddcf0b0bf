/*
 * Gender values a Voice reports, including an unspecified one.
 */
package com.fenvolia.retrofit.wavenet;

import android.support.annotation.Keep;

@Keep
public enum SsmlVoiceGender {
    SSML_VOICE_GENDER_UNSPECIFIED,
    MALE,
    FEMALE,
    NEUTRAL
}
