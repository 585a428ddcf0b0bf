/*
 * Base for Gmail plugin actions. execute fetches an OAuth token for the scope declared on
 * GmailApi, builds a Gmail client with it, and hands that client and the input to the subclass's
 * executeGmail. Subclasses supply executeGmail and an action name, and use getUserId for API calls
 * and logMessage for logging.
 */
package com.fenvolia.autogmail.intent;

import com.google.api.services.gmail.Gmail;
import com.fenvolia.autogmail.util.GmailApi;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicExecutionException;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicOutputProvider;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

public abstract class GmailTaskerAction<TInput extends TaskerDynamicInput, TIntent extends IntentTaskerActionPluginDynamic<TInput>> extends TaskerDynamicOutputProvider<TInput, TIntent> {
    /**
     * The Gmail API reads "me" as the account whose token authorises the request.
     */
    private final String userId = "me";

    @Override
    public ITaskerDynamicOutput<TInput> execute(TInput input) {
        try {
            // blockingGet holds the calling thread until the auth flow yields a token.
            String token = RxGoogleAuth.getToken(GmailApi.class).blockingGet();
            if (token == null) {
                throw new TaskerDynamicExecutionException("Couldn't get token");
            }
            Gmail gmail = GmailClientUtil.createGmailService(token);
            return executeGmail(gmail, input);
        } catch (IOException e) {
            // IO failures are logged under the action's name, then rethrown wrapped, so the caller
            // sees an execution failure.
            logMessage("There was an IO error: " + e.getMessage() + " : " + e.toString());
            throw new TaskerDynamicExecutionException(e);
        }
    }

    protected final String getUserId() {
        return userId;
    }

    protected final void logMessage(String log) {
        GmailClientUtil.logWithTag(AppUtilsKt.appContext(), log, getActionName());
    }

    protected abstract ITaskerDynamicOutput<TInput> executeGmail(Gmail gmail, TInput input) throws IOException;

    protected abstract String getActionName();
}
