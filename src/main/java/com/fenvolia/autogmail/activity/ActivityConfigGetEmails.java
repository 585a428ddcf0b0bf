/*
 * Edit screen for fetching messages. The base activity inflates the preference layout, wraps the
 * intent, and asks this class which output variables to announce. The variables are derived from
 * the fields of EmailMessage, and all of them are flagged as multiple because one run can return
 * several messages.
 */
package com.fenvolia.autogmail.activity;

import android.content.Intent;

import com.fenvolia.autogmail.R;
import com.fenvolia.autogmail.intent.IntentGetEmails;
import com.fenvolia.autogmail.message.EmailMessage;
import com.fenvolia.common.tasker.PreferenceActivitySingle;
import com.fenvolia.common.tasker.TaskerVariableClass;

import java.util.ArrayList;

/**
 * Tasker's edit screen of Get Emails: the search query and the number of results. Every variable
 * is an array with one entry per message found.
 */
public class ActivityConfigGetEmails extends PreferenceActivitySingle<IntentGetEmails> {
    @Override
    protected int getLayoutId() {
        return R.xml.config_get_emails;
    }

    @Override
    protected IntentGetEmails instantiateTaskerIntent(Intent intent) {
        return new IntentGetEmails(this, intent);
    }

    @Override
    protected int isSynchronous(IntentGetEmails intent) {
        return 60000;
    }

    @Override
    protected void fillManualVarNames(IntentGetEmails intent, ArrayList<TaskerVariableClass> varNamesInfo) {
        // The variables are collected into a separate list first, so setMultiple touches only the
        // ones added here and not entries the caller already put in varNamesInfo.
        ArrayList<TaskerVariableClass> vars = new ArrayList<>();
        addVars(EmailMessage.class, vars);
        for (TaskerVariableClass var : vars) var.setMultiple(true);
        varNamesInfo.addAll(vars);
    }
}
