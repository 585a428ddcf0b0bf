/*
 * Fetches Gmail messages that match a search query and keeps them as the plugin's last update.
 * runWithGmail first pages through the message list until it has enough ids, then queues one
 * raw-format get per id in a single batch. The batch callbacks refill the shared list and, once
 * every reply has arrived, build the EmailMessageList and report success to the consumer.
 * getLastReceivedUpdate then returns that list.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.ListMessagesResponse;
import com.google.api.services.gmail.model.Message;
import com.fenvolia.autogmail.R;
import com.fenvolia.autogmail.activity.ActivityConfigGetEmails;
import com.fenvolia.autogmail.message.EmailMessageList;
import com.fenvolia.common.Util;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.tasker.ActionFireResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IntentGetEmails extends IntentGmailBaseAsync {
    public IntentGetEmails(Context context) {
        super(context);
    }

    public IntentGetEmails(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        appendIfNotNull(stringBlurb, "Query", getQuery());
        appendIfNotNull(stringBlurb, "Number of Results", getNumberOfResults());
        super.appendToStringBlurb(stringBlurb);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_GmailQuery);
        addStringKey(R.string.config_GmailNumberOfResults);
    }

    public String getQuery() {
        return getTaskerValue(R.string.config_GmailQuery);
    }

    public String getNumberOfResults() {
        return getTaskerValue(R.string.config_GmailNumberOfResults);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigGetEmails.class;
    }

    @Override
    protected void runWithGmail(final Gmail gmail, final ItemConsumer<ActionFireResult> consumer) throws IOException {
        // The cap is parsed from the configured text by Util.parseInt; the same cap bounds both
        // the paging loop and the list size.
        int numberOfResults = Util.parseInt(getNumberOfResults(),10);
        Gmail.Users.Messages.List query = gmail.users().messages().list("me").setQ(getQuery());

        final List<Message> messages = new ArrayList<>();
        // Pages until the cap is reached, a page has no messages, or there is no next page.
        // Example with a cap of 3: a first page of 2 ids with a token adds both, a second page of
        // 5 adds only one, and the next pass breaks at the top check.
        do {
            if(messages.size()>=numberOfResults)
                break;
                ListMessagesResponse response = query.execute();
                if(response.getMessages() == null)
                    break;

                for(Message message : response.getMessages()) {
                    // Stops adding once the cap is reached but still iterates the rest of the
                    // page.
                    if(messages.size()<numberOfResults)
                        messages.add(message);
                }
                if(response.getNextPageToken() == null) {
                    break;
                }
                query.setPageToken(response.getNextPageToken());
        } while(true);

        final int total = messages.size();

        // An empty batch can't be executed, so finish right away
        if(total == 0) {
            // Setting an empty list here keeps getLastReceivedUpdate from returning null or the
            // result of a previous run.
            emailList = new EmailMessageList(context, messages);
            consumer.run(new ActionFireResult(true));
            return;
        }

        BatchRequest batch = gmail.batch();

        // Counts every answer, failed or not, and reports once all of them arrived
        JsonBatchCallback<Message> callback = new JsonBatchCallback<Message>() {
            // Counter shared by both callbacks; total is set before the batch runs, so the report
            // fires exactly once, when the last reply is counted.
            int received = 0;

            @Override
            public void onSuccess(Message message, HttpHeaders responseHeaders) throws IOException {
                received++;
                messages.add(message);
                notifyIfDone(consumer, messages, total);
            }

            public void notifyIfDone(ItemConsumer<ActionFireResult> consumer, List<Message> messages, int total) {
                if(received == total) {
                    emailList = new EmailMessageList(context, messages);
                    consumer.run(new ActionFireResult(true));
                }
            }

            @Override
            public void onFailure(GoogleJsonError e, HttpHeaders responseHeaders) throws IOException {
                received++;
                notifyIfDone(consumer, messages, total);
            }
        };
        for(Message message:messages) {
            Gmail.Users.Messages.Get request = gmail.users().messages().get("me", message.getId());
            // The raw format returns the full message as a single encoded string rather than as
            // parsed parts.
            request.setFormat("raw");
            request.queue(batch, callback);
        }
        // The list is refilled with the full messages by the batch callbacks
        messages.clear();
        // Callbacks run while execute processes the replies, so the clear must come before it; the
        // queued requests already hold their ids.
        batch.execute();

    }

    /**
     * Package-private result slot, overwritten by each run; it is written from the batch callbacks
     * and read through getEmailList.
     */
    EmailMessageList emailList;
    protected EmailMessageList getEmailList() {
        return emailList;
    }

    @Override
    protected Object getLastReceivedUpdate() {
        return getEmailList();
    }

    @Override
    protected String getActionLabel() {
        return "Get";
    }
}
