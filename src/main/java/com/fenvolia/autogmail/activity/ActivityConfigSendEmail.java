/*
 * Edit screen for sending a message. The base activity inflates the preference layout and wraps
 * the intent in IntentSendEmail. This class rejects the result when no recipient is set and
 * announces output variables taken from SimpleEmailMessage. Unlike on the get-emails screen these
 * are single values, since one send yields one message.
 */
package com.fenvolia.autogmail.activity;

import android.content.Intent;

import com.fenvolia.autogmail.R;
import com.fenvolia.autogmail.intent.IntentSendEmail;
import com.fenvolia.autogmail.message.SimpleEmailMessage;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

/**
 * Tasker's edit screen of Send Email: recipient, subject and text. Without a recipient the edit is
 * cancelled. Tasker waits for the sent message's variables.
 */
public class ActivityConfigSendEmail extends PreferenceActivitySingle<IntentSendEmail> {
    @Override
    protected int getLayoutId() {
        return R.xml.config_send_email;
    }

    @Override
    protected IntentSendEmail instantiateTaskerIntent(Intent intent) {
        return new IntentSendEmail(this, intent);
    }

    @Override
    protected boolean isResultValid(IntentSendEmail intent) {
        // A null or empty recipient fails the check. A recipient made only of spaces passes,
        // because isEmpty does not trim.
        if (!Util.isEmpty(intent.getRecipient())) return true;
        Util.showMessage(this, "Recipient is required");
        return false;
    }

    @Override
    protected int isSynchronous(IntentSendEmail intent) {
        return 60000;
    }

    @Override
    protected void fillManualVarNames(IntentSendEmail intent, ArrayList<TaskerVariableClass> varNamesInfo) {
        // The variables are added straight into varNamesInfo without the multiple flag, so each
        // one holds a single value.
        addVars(SimpleEmailMessage.class, varNamesInfo);
    }
}
