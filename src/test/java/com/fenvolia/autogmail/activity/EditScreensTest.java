/*
 * Opens each edit screen through TaskerHost by its label with the given field values, then reads
 * the result intent: the bundle of saved settings, the blurb, the declared relevant variables and
 * the requested timeout. A second edit that passes in the earlier result checks that values carry
 * over. A null result together with a toast shows a refused save.
 */
package com.fenvolia.autogmail.activity;

import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.tasker.IntentTaskerPlugin;
import com.fenvolia.common.tasker.TaskerPlugin;
import com.fenvolia.example.TaskerHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tasker opens each edit screen by its label (EDIT_SETTING in the manifest) and keeps what it returns. */
@RunWith(RobolectricTestRunner.class)
public class EditScreensTest {
    private final TaskerHost host = new TaskerHost();

    private static Bundle bundle(Intent result) {
        return result.getBundleExtra(IntentTaskerPlugin.EXTRA_BUNDLE);
    }

    private static List<String> variables(Intent result) {
        String[] declared = result.getStringArrayExtra(TaskerPlugin.EXTRA_RELEVANT_VARIABLES);
        // Sorting removes any dependence on the order in which the screen declares the variables.
        // Each entry is the variable name, a newline, then its label.
        Arrays.sort(declared);
        return Arrays.asList(declared);
    }

    @Test
    public void sendEmailReturnsRecipientSubjectTextAndItsVariablesAndRefusesNoRecipient() throws Exception {
        // A null previous result makes this a fresh edit.
        Intent result = host.edit("Send Email", null, Map.of("to", "bob@example.com", "subject", "Hi", "text", "Hello"));

        assertEquals("bob@example.com", bundle(result).getString("config_GmailRecipient"));
        assertEquals("Hi", bundle(result).getString("config_GmailSubject"));
        assertEquals("Recipient: bob@example.com\nSubject: Hi\nText: Hello", result.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB));
        // Single-email variables are plain, except label ids, which are declared as an array with
        // ().
        assertEquals(List.of("%agid\nId", "%aglabelids()\nLabel Ids", "%agthreadid\nThread Id"), variables(result));
        // The timeout is requested in milliseconds, so 60000 asks for one minute.
        assertEquals(60000, result.getIntExtra(TaskerPlugin.Setting.EXTRA_REQUESTED_TIMEOUT, 0));

        // Only text changes, so the recipient must come from the passed result's bundle.
        Intent edited = host.edit("Send Email", result, Map.of("text", "Bye"));
        assertEquals("bob@example.com", bundle(edited).getString("config_GmailRecipient"));
        assertEquals("Bye", bundle(edited).getString("config_GmailText"));
        // Clearing the recipient makes the screen refuse the save: a null result plus a toast.
        assertNull(host.edit("Send Email", result, Map.of("to", "")));
        assertEquals("Recipient is required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getEmailsReturnsQueryAndLimitAndDeclaresArrays() throws Exception {
        Intent result = host.edit("Get Emails", null, Map.of("query", "from:ann@example.com", "limit", "5"));

        assertEquals("from:ann@example.com", bundle(result).getString("config_GmailQuery"));
        // The limit is kept as the typed string, not a number.
        assertEquals("5", bundle(result).getString("config_GmailNumberOfResults"));
        assertEquals("Query: from:ann@example.com\nNumber of Results: 5", result.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB));
        // Every variable here ends in (), so a list of emails fills arrays.
        assertEquals(List.of("%agbcc()\nBCC", "%agcc()\nCC", "%agfrom()\nFrom", "%agid()\nId", "%aglabelids()\nLabel Ids",
                "%agsnippet()\nSnippet", "%agsubject()\nSubject", "%agtext()\nText", "%agthreadid()\nThread Id", "%agto()\nTo"), variables(result));
    }

    @Test
    public void deleteReturnsThreadAndPermanentlyFromItsInputsAndRefusesNoThread() throws Exception {
        Intent result = host.edit("Delete", null, Map.of("thread", "t42", "permanently", "true"));

        // Delete's bundle keys have no config_ prefix, unlike the other screens.
        assertEquals("t42", bundle(result).getString("threadId"));
        assertEquals("true", bundle(result).getString("deletePermanently"));
        assertEquals("Thread Id: t42\nDelete Permanently: true", result.getStringExtra(IntentTaskerPlugin.EXTRA_BLURB));
        assertEquals(60000, result.getIntExtra(TaskerPlugin.Setting.EXTRA_REQUESTED_TIMEOUT, 0));

        // A missing thread is refused even when the other field is set.
        assertNull(host.edit("Delete", null, Map.of("permanently", "true")));
        assertEquals("Thread Id is required", ShadowToast.getTextOfLatestToast());
    }
}
