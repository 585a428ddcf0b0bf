/*
 * Fills a GmailStandIn with messages and runs the Get Emails action with a query and a limit
 * through a TaskerHost signed in to TaskerHost.ACCOUNT. The action publishes each returned message
 * as a set of numbered Tasker variables, with the number 1 for the first message. The test reads
 * those variables from the result Intent and checks which messages came back and how each header
 * and the body appear.
 */
package com.fenvolia.autogmail.intent;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.autogmail.standin.GmailStandIn;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.example.TaskerHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetEmailsTest {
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
     * Both inputs go in as strings, so the limit is text here, such as "11".
     */
    private Intent get(String query, String limit) throws Exception {
        return host.fire(host.edit("Get Emails", null, Map.of("query", query, "limit", limit)));
    }

    @Test
    public void queryAndLimitGiveTheMatchingMessagesOverTwoPagesOrNoneWithoutMatch() throws Exception {
        // Twelve messages from Ann, plus one from Bob added after the third, so the query has to
        // skip a message that doesn't match.
        for (int i = 1; i <= 12; i++) {
            gmail.addMessage("From: Ann <ann@example.com>\r\nTo: me@example.com, dan@example.com\r\nCc: carl@example.com\r\n"
                    + "Subject: Note " + i + "\r\n\r\nText " + i + "\r\n", null);
            if (i == 3) gmail.addMessage("From: bob@example.com\r\nTo: me@example.com\r\nSubject: Other\r\n\r\nNot this\r\n", null);
        }

        // 12 messages match but the limit is 11, so only 11 should come back.
        Intent done = get("from:ann@example.com", "11");

        assertEquals(-1, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        // The numbers follow the order in which the messages were added, so %agsubject1 through
        // %agsubject11 are Note 1 through Note 11, and no 12th set exists.
        for (int i = 1; i <= 11; i++) assertEquals("Note " + i, vars.getString("%agsubject" + i));
        assertNull(vars.getString("%agsubject12"));
        assertEquals("Ann <ann@example.com>", vars.getString("%agfrom11"));
        // The To header's two addresses come back joined by a bare comma, with the space after the
        // comma dropped.
        assertEquals("me@example.com,dan@example.com", vars.getString("%agto11"));
        assertEquals("carl@example.com", vars.getString("%agcc11"));
        // %agtext keeps the body's trailing CRLF, while %agsnippet, for the same message, doesn't.
        assertEquals("Text 11\r\n", vars.getString("%agtext11"));
        assertEquals("Text 11", vars.getString("%agsnippet11"));

        // A query that matches nothing still counts as success, with -1 as the result code, but it
        // sets no variables at all.
        Intent none = get("from:nobody@example.com", "5");
        assertEquals(-1, none.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        assertTrue(none.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE).isEmpty());
    }
}
