/*
 * Checks that GenericActionOpenUrl, run from a non-activity context, opens its URL through the
 * blank activity and not through the context it was given. A ContextWrapper records any direct
 * startActivity so the test can show it went unused. The blank activity is built from the
 * requested intent and polled until it starts the ACTION_VIEW intent.
 */
package com.fenvolia.common.genericactions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;

import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GenericActionOpenUrlTest {
    @Test
    public void opensItsUrlFromTheBlankActivity() throws InterruptedException {
        AtomicReference<Intent> fromService = new AtomicReference<>();
        // Captures any activity start instead of performing it.
        ContextWrapper service = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                fromService.set(intent);
            }
        };
        new GenericActionOpenUrl("https://example.org/page").execute(service);

        // Plays Android's part: creates the blank activity the action asks for.
        ActivityBlankRx activity = ActivityRunnerTest.launchRequestedBlankActivity().get();

        // Polls up to 200 times in 10 ms steps, idling the main looper, because the view intent
        // may be started only after background work.
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(getMainLooper()).idle();
            opened = shadowOf(activity).getNextStartedActivity();
            if (opened == null) Thread.sleep(10);
        }
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());
        // The given context itself started nothing.
        assertNull(fromService.get());
    }
}
