/*
 * Turns text into speech audio that is played aloud, written to a file, or returned as bytes. All
 * three paths go through synthesizeBase64, run inside singleInBackground. It can reuse an on-disk
 * cache keyed by the input's hash code, and otherwise calls the synthesize endpoint and blocks on
 * the result. getVoices fetches the voice list and groups voices that pass isWaveNet by language
 * code.
 */
package com.fenvolia.retrofit.wavenet

import android.content.Context
import android.media.MediaPlayer
import com.fenvolia.common.AppUtilsKt
import com.fenvolia.reactive.rx.util.completableInBackground
import com.fenvolia.reactive.rx.util.singleInBackground
import java.io.File

class WaveNet(val context: Context, val apiKey: String = "blablalba") {

    private val client: APIWaveNet by lazy {
        APIWaveNet.COMPANION.client
    }

    private fun toBytesFile(string: String, file: File) {
        file.writeBytes(AppUtilsKt.fromBase64(string))
    }

    private fun getCacheFile(inputSynthesize: InputSynthesize): File {
        return AppUtilsKt.getCacheFile(context, inputSynthesize.hashCode().toString(), null)
    }

    private fun synthesizeBase64(input: InputSynthesize) = singleInBackground {
        if (input.useCache) {
            val cacheFile = getCacheFile(input)
            // A zero-length cache file counts as missing, so it triggers a fresh request.
            if (cacheFile.exists() && cacheFile.length() > 0) {
                return@singleInBackground AppUtilsKt.toBase64(cacheFile.readBytes())
            }
        }
        // Text containing "<speak" anywhere is sent as SSML, otherwise as plain text, so exactly
        // one of the two input fields is non-null.
        val isSSML = input.text.contains("<speak")
        val text = if (!isSSML) input.text else null
        val textSSML = if (isSSML) input.text else null
        val voiceName = input.voiceName
        val voice = Voice(null, voiceName, null)
        val languageCode = voice.languageCodeFromName
        val response = client.synthesize(
            apiKey,
            RequestSynthesize(
                AudioConfig(input.encoding, null, null, null, input.sampleRate),
                Input(text, textSSML),
                Voice(
                    languageCode, voiceName, null
                )
            )
        ).blockingGet()
        // The cache is written only when the response carries audio; a null audioContent falls
        // through to the exception.
        response.audioContent?.let {
            if (input.useCache) {
                toBytesFile(it, getCacheFile(input))
            }
            return@singleInBackground it
        }
        throw java.lang.RuntimeException("Couldn't get Wavenet Response")
    }

    fun synthesizeOutLoud(input: InputSynthesize) = completableInBackground {
        // Waits for the audio, then for playback to finish, so the Completable completes only
        // after the sound ends.
        val base64 = synthesizeBase64(input).blockingGet()
        val mediaPlayer = MediaPlayer()
        AppUtilsKt.playBase64Mp3(mediaPlayer, base64)
        AppUtilsKt.waitForComplete(mediaPlayer).blockingAwait()
    }

    fun synthesizeToFile(input: InputSynthesizeFile) = completableInBackground {
        toBytesFile(synthesizeBase64(input).blockingGet(), input.file)
    }

    fun synthesizeToBytes(input: InputSynthesize) =
        synthesizeBase64(input).map { AppUtilsKt.fromBase64(it) }

    fun getVoices() = singleInBackground {
        val voices = (client.voices(apiKey).blockingGet().voices
            ?: throw RuntimeException("No voices returned from WaveNet"))
        val waveVoices = voices.filter { it.isWaveNet }
        val voicesPerLanguage = waveVoices.groupBy { it.languageCodeFromName }
        val languages = ArrayList<WaveNetVoiceLanguage>()
        voicesPerLanguage.forEach {
            // Voices whose name yields no language code group under a null key and fail the whole
            // call.
            val languageCode = it.key ?: throw RuntimeException("Voice must have language code")
            languages.add(
                WaveNetVoiceLanguage(
                    languageCode,
                    it.value.toTypedArray()
                )
            )
        }
        WaveNetVoiceList().also {
            it.addAll(languages)
        }
    }
}
