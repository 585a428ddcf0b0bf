package com.fenvolia.autogmail.intent;

import android.content.Intent;

import com.fenvolia.autogmail.standin.GmailStandIn;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.example.TaskerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeleteTest {
    private final TaskerHost host = new TaskerHost();
    private GmailStandIn gmail;

    @Before
    public void setUp() throws Exception {
        gmail = TaskerHost.startGmail();
        host.signIn(TaskerHost.ACCOUNT);
    }

    @After
    public void tearDown() {
        gmail.stop();
    }

    /**
     * Starts from no saved configuration, so only the given inputs shape the action; the returned
     * Intent carries the result code and any variables.
     */
    private Intent delete(Map<String, String> input) throws Exception {
        return host.fire(host.edit("Delete", null, input));
    }

    @Test
    public void movesTheThreadToTrashOrDeletesItWhenAskedAndFailsOnAnUnknownThread() throws Exception {
        String thread = gmail.addMessage("From: ann@example.com\r\nTo: me@example.com\r\nSubject: A\r\n\r\nA\r\n", null);
        // Passing the first message's id as the thread puts the reply in the same thread, so
        // deleting thread touches two messages.
        String reply = gmail.addMessage("From: me@example.com\r\nTo: ann@example.com\r\nSubject: Re: A\r\n\r\nB\r\n", thread);
        String other = gmail.addMessage("From: bob@example.com\r\nTo: me@example.com\r\nSubject: B\r\n\r\nC\r\n", null);

        // Without "permanently", both messages stay in the thread and only carry the TRASH label,
        // so nothing is removed.
        assertEquals(-1, delete(Map.of("thread", thread)).getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        assertEquals(Map.of(thread, List.of("TRASH"), reply, List.of("TRASH")), gmail.getThread(thread));

        assertEquals(-1, delete(Map.of("thread", other, "permanently", "true")).getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        assertNull(gmail.getThread(other));

        // other is already gone, so this delete fails and reports why in %errmsg.
        Intent unknown = delete(Map.of("thread", other));
        assertNotNull(unknown.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE).getString("%errmsg"));
    }
}
