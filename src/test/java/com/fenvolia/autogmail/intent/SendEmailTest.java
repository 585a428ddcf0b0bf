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

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SendEmailTest {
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

    @Test
    public void sendsPlainTextFromTheSignedInAccountAndGivesIdThreadAndLabels() throws Exception {
        // The inputs give no sender, so the From header has to come from the signed-in account.
        Intent done = host.fire(host.edit("Send Email", null, Map.of("to", "bob@example.com", "subject", "Hi", "text", "Hello Bob")));

        assertEquals(-1, done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0));
        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        String id = vars.getString("%agid");
        MimeMessage sent = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(gmail.getRaw(id).getBytes(StandardCharsets.UTF_8)));
        assertEquals(TaskerHost.ACCOUNT, sent.getFrom()[0].toString());
        assertEquals("bob@example.com", sent.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("Hi", sent.getSubject());
        assertTrue(sent.isMimeType("text/plain"));
        assertEquals("Hello Bob", sent.getContent());
        // The new thread holds only this message, labelled SENT, and %aglabelids1 is that first
        // label.
        assertEquals(Map.of(id, List.of("SENT")), gmail.getThread(vars.getString("%agthreadid")));
        assertEquals("SENT", vars.getString("%aglabelids1"));
    }

    @Test
    public void malformedRecipientEndsWithErrmsg() throws Exception {
        // The doubled @ makes the To address unparsable, and no subject is given.
        Intent done = host.fire(host.edit("Send Email", null, Map.of("to", "bob@@example.com", "text", "Hello")));

        Bundle vars = done.getBundleExtra(TaskerPlugin.EXTRA_VARIABLES_BUNDLE);
        // No fixed failure code is expected, only one above 9, and %errmsg starts with the
        // JavaMail exception's class name.
        assertTrue(done.getIntExtra(TaskerPlugin.Setting.EXTRA_RESULT_CODE, 0) > 9);
        assertTrue(vars.getString("%errmsg"), vars.getString("%errmsg").startsWith("javax.mail.internet.AddressException"));
        // No message id is published when sending fails.
        assertNull(vars.getString("%agid"));
    }
}
