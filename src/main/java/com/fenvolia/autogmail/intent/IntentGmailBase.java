/*
 * Common base for the Gmail actions. fire obtains an OAuth token for GmailApi, builds a Gmail
 * client from it and hands the client to the subclass's runWithGmail, which reports the outcome
 * through the consumer. Subclasses supply runWithGmail and getActionLabel, and the label tags
 * every log line written through logMessage.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.google.api.services.gmail.Gmail;
import com.fenvolia.autogmail.service.ServiceLongRunningTaskerActionAutoGMail;
import com.fenvolia.autogmail.util.GmailApi;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

public abstract class IntentGmailBase extends IntentSettingBase {
    public IntentGmailBase(Context context) {
        super(context);
    }

    public IntentGmailBase(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        super.appendToStringBlurb(stringBlurb);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
    }

    @Override
    public void fire(ItemConsumer<ActionFireResult> callback) {
        // Only IOException is caught; it is logged and reported as a failed result. With a null
        // token no Gmail call is made and the result is a failed one.
        try {
            // blockingGet waits on the calling thread until the token request completes, so fire
            // blocks its caller for that long.
            String token = RxGoogleAuth.getToken(GmailApi.class).blockingGet();
            if (token!=null) {
                Gmail gmail = GmailClientUtil.createGmailService(token);
                // From here the subclass owns the callback: the sync path calls it once with its
                // result, and IntentGetEmails calls it once when its batch completes.
                runWithGmail(gmail, callback);
            } else callback.run(new ActionFireResult(false));
        } catch (IOException e) {
            logMessage("There was an IO error: " + e.getMessage() + " : " + e.toString());
            callback.run(new ActionFireResult(false));
        }
    }


    /**
     * Logs the message, tagged with the action label.
     */
    protected void logMessage(String message) {
        GmailClientUtil.logWithTag(context, message, getActionLabel());
    }

    protected abstract void runWithGmail(Gmail gmail, ItemConsumer<ActionFireResult> consumer) throws IOException;

    protected abstract String getActionLabel();

    @Override
    public Class<?> getLongRunningServiceClass() {
        return ServiceLongRunningTaskerActionAutoGMail.class;
    }
}
