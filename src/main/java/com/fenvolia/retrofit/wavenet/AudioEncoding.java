/*
 * Audio formats a request may ask for; InputSynthesize defaults to MP3.
 */
package com.fenvolia.retrofit.wavenet;

import android.support.annotation.Keep;

@Keep
public enum AudioEncoding {
    LINEAR16,
    MP3,
    OGG_OPUS
}
