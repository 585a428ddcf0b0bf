/*
 * Exercises WaveNet against a local TextToSpeechStandIn: synthesis to bytes with a cache in the
 * app's cache directory, synthesis to a file, playback out loud through MediaPlayer, and the voice
 * listing. The server starts once for the class, and its URL plus "v1/" goes into the system
 * property named by ClientArgsWaveNet.BASE_URL_SETTING. The await helper waits through
 * MainLooperWait, fails on any error and returns the first value.
 */
package com.fenvolia.retrofit.wavenet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.fenvolia.retrofit.MainLooperWait;
import com.fenvolia.retrofit.standin.TextToSpeechStandIn;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WaveNetTest {
    private static TextToSpeechStandIn server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtTheStandIn() throws IOException {
        if (server == null) {
            server = new TextToSpeechStandIn();
            server.start();
            // The version path is added here, so the base URL carries "v1/" and ends in a slash.
            System.setProperty(ClientArgsWaveNet.BASE_URL_SETTING, server.getUrl() + "v1/");
        }
    }

    private static <T> T await(io.reactivex.Single<T> single) throws InterruptedException {
        TestObserver<T> observer = single.test();
        MainLooperWait.await(observer);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void synthesizesBytesToCacheToFileAndOutLoud() throws Exception {
        WaveNet waveNet = new WaveNet(app, "test-key");
        SythesizeVoiceName voice = new SythesizeVoiceName("en-US-Wavenet-A");
        InputSynthesize input = new InputSynthesize("Hello", voice, true, AudioEncoding.MP3, null);

        byte[] audio = await(waveNet.synthesizeToBytes(input));
        // MP3 is requested, yet the bytes must start with RIFF, the WAV container mark.
        assertEquals("RIFF", new String(audio, 0, 4, "US-ASCII"));
        // 44 header bytes plus 5 × 640 × 2 = 6400 sample bytes, 6444 in all.
        assertEquals(44 + 5 * 640 * 2, audio.length);
        // The cache file is named after input.hashCode() in the cache directory, so inputs whose
        // hashes are equal share one file.
        File cacheFile = new File(app.getCacheDir(), String.valueOf(input.hashCode()));
        assertArrayEquals(audio, Files.readAllBytes(cacheFile.toPath()));
        byte[] cached = {1, 2, 3};
        // Overwriting the cache file shows that the second call reads the file instead of the
        // server, because exactly these three bytes come back.
        Files.write(cacheFile.toPath(), cached);
        assertArrayEquals(cached, await(waveNet.synthesizeToBytes(input)));
        // Another encoding has a cache file of its own.
        assertEquals(audio.length, await(waveNet.synthesizeToBytes(new InputSynthesize("Hello", voice, true, AudioEncoding.LINEAR16, null))).length);

        File file = new File(app.getFilesDir(), "hello.wav");
        // synthesizeToFile only completes, and the file must then hold the same bytes that
        // synthesizeToBytes returned.
        TestObserver<Void> toFile = waveNet.synthesizeToFile(new InputSynthesizeFile("Hello", voice, file)).test();
        MainLooperWait.await(toFile);
        toFile.assertComplete();
        assertArrayEquals(audio, Files.readAllBytes(file.toPath()));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // MediaInfo(100, 0) gives every source a 100 ms duration and no preparation delay, so
        // playback can reach completion under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Collects the shadow of each MediaPlayer created, so the test can inspect the player that
        // synthesizeOutLoud used.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestObserver<Void> outLoud = waveNet.synthesizeOutLoud(new InputSynthesize("Hello", voice, false, AudioEncoding.MP3, null)).test();
        MainLooperWait.await(outLoud);
        outLoud.assertComplete();
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
        // The player's source must be a base64 data: URL of the first call's bytes; NO_WRAP keeps
        // line breaks out of the URL.
        assertEquals(DataSource.toDataSource("data:audio/mp3;base64," + Base64.encodeToString(audio, Base64.NO_WRAP)), players.get(0).getDataSource());
    }

    @Test
    public void listsWaveNetVoicesByLanguage() throws Exception {
        WaveNetVoiceList languages = await(new WaveNet(app, "test-key").getVoices());
        assertEquals(2, languages.size());
        assertEquals("en-US", languages.get(0).getLanguageCode());
        assertEquals("en-US-Wavenet-A", languages.get(0).getVariations()[0].getName());
        assertEquals("en-US-Wavenet-B", languages.get(0).getVariations()[1].getName());
        assertEquals("de-DE", languages.get(1).getLanguageCode());
        assertEquals(1, languages.get(1).getVariations().length);
        assertTrue(languages.get(1).getVariations()[0].isWaveNet());
    }
}
