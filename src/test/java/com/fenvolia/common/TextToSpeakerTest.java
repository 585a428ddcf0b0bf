/*
 * Checks that DialogRx.chooseTtsLocale offers the languages the text-to-speech engine reports and
 * emits the one the user picks. The Engine shadow supplies two languages. The test starts the
 * choice, fires the engine's init callback by hand, waits for the dialog, and then clicks an item.
 */
package com.fenvolia.common;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;

import com.fenvolia.reactive.rx.util.DialogRx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToSpeakerTest.Engine.class)
public class TextToSpeakerTest {
    /** Robolectric binds no engine; this one speaks French and German. */
    @Implements(TextToSpeech.class)
    public static class Engine extends ShadowTextToSpeech {
        @Implementation
        protected Set<Locale> getAvailableLanguages() {
            // Only these two locales are reported as available.
            return new HashSet<>(Arrays.asList(Locale.GERMANY, Locale.FRANCE));
        }
    }

    @Test
    public void ttsLocaleChoiceListsTheEngineLocales() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Subscribing before init is signalled means the choice is already waiting for the engine
        // when onInit fires.
        TestObserver<Locale> chosen = DialogRx.chooseTtsLocale(activity).test();
        // nor does the engine report itself ready: play that part
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        AlertDialog dialog = null;
        // The dialog may be posted from another thread, so each try runs the main looper and
        // sleeps 10 ms, for up to 500 tries, which is about 5 seconds.
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(10);
        }
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        // Items are shown by locale display name, and the second one is Germany.
        assertEquals(Locale.GERMANY.getDisplayName(), dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        // Clicking that item completes the stream with exactly that one locale.
        chosen.assertResult(Locale.GERMANY);
    }
}
