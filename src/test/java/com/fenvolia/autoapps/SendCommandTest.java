/*
 * Checks that SendCommandAction and Command.sendCommandToAutoApps each emit exactly one
 * ACTION_SEND_COMMAND broadcast, carrying the command text unchanged and in sending order.
 */
package com.fenvolia.autoapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.fenvolia.common.tasker.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendCommandTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commandGoesOutOnceAsSendCommandWithItsText() {
        new SendCommandAction(app).send(new CommandData("light on=:=kitchen"));
        // The text keeps its =:= separator and its spaces, showing that nothing splits or trims it
        // on the way out.
        Command.sendCommandToAutoApps(app, "a b=:=light off");

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly two broadcasts means each send broadcast once.
        assertEquals(2, sent.size());
        assertEquals("com.fenvolia.autoapps.ACTION_SEND_COMMAND", sent.get(0).getAction());
        assertEquals("light on=:=kitchen", sent.get(0).getStringExtra(AutoAppsUtil.EXTRA_COMMAND));
        assertEquals("com.fenvolia.autoapps.ACTION_SEND_COMMAND", sent.get(1).getAction());
        assertEquals("a b=:=light off", sent.get(1).getStringExtra(AutoAppsUtil.EXTRA_COMMAND));
    }
}
