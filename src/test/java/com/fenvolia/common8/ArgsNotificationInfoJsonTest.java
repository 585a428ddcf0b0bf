/*
 * Checks that JsonConverter round-trips notification argument objects through the
 * ArgsNotificationInfoExtender base type, with a class name stored in the JSON choosing the
 * concrete class on the way back. JSON with no class name yields null, and a class name outside
 * that hierarchy is refused with JsonParseException.
 */
package com.fenvolia.common8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.session.PlaybackState;

import com.fenvolia.common.JsonConverter;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArgsNotificationInfoJsonTest {
    @Test
    public void argsComeBackAsTheClassTheirJsonNames() {
        ArgsNotificationInfoMedia media = new ArgsNotificationInfoMedia("Song", "Album", "Artist", null, 1000L, 0L,
                PlaybackState.STATE_PLAYING, "play", "pause", "next", "previous", command -> kotlin.Unit.INSTANCE);
        // Serialized from the concrete type, so the output has to carry enough to rebuild it from
        // the base type below.
        String json = JsonConverter.getInstance().toJson(media);

        ArgsNotificationInfoExtender back = JsonConverter.getInstance().fromJson(json, ArgsNotificationInfoExtender.class);
        assertTrue(back instanceof ArgsNotificationInfoMedia);
        assertEquals("Song", ((ArgsNotificationInfoMedia) back).getTrackName());
        assertEquals("pause", ((ArgsNotificationInfoMedia) back).getPauseCommand());
        // The STATE_PLAYING state passed in must survive the round trip, so isPlaying reads true.
        assertTrue(((ArgsNotificationInfoMedia) back).isPlaying());
    }

    @Test
    public void jsonWithoutAnArgsClassNameIsRefusedOrEmpty() {
        assertNull(JsonConverter.getInstance().fromJson("{\"trackName\":\"Song\"}", ArgsNotificationInfoExtender.class));
        assertThrows(JsonParseException.class, () -> JsonConverter.getInstance()
                .fromJson("{\"className\":\"java.lang.String\"}", ArgsNotificationInfoExtender.class));
    }
}
