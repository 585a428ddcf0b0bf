/*
 * Long-running plugin service for the Gmail app: it builds actions from an IntentActionFactory and
 * reports exceptions passed to notifyException as error notifications.
 */
package com.fenvolia.autogmail.service;

import android.content.Context;

import com.fenvolia.autogmail.intent.IntentActionFactory;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;
import com.fenvolia.common.tasker.ServiceLongRunningTaskerAction;

public class ServiceLongRunningTaskerActionAutoGMail extends ServiceLongRunningTaskerAction {
    @Override
    protected IntentTaskerPluginFactory getIntentFactory(Context context) {
        return createIntentFactory(context);
    }

    @Override
    protected void notifyException(Exception e) {
        GmailClientUtil.showErrorNotification(this.context, e);
    }

    /**
     * Kept apart from getIntentFactory so a subclass can supply its own factory.
     */
    protected IntentActionFactory createIntentFactory(Context context) {
        return new IntentActionFactory(context);
    }
}
