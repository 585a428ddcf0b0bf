/*
 * Base for condition plug-ins. BroadcastReceiverQuery sets the message id, may let the plug-in
 * handle the query itself, and then asks isConditionSatisfiedBase.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * A plug-in condition (a state) or event. An event is only satisfied for a query that carries the
 * message id of its own REQUEST_QUERY.
 */
public abstract class IntentTaskerConditionPlugin extends IntentTaskerPlugin {
    /**
     * -1 means no message id, the same value the query receiver treats as missing.
     */
    private int messageId = -1;

    public IntentTaskerConditionPlugin(Context context) {
        super(context);
    }

    public IntentTaskerConditionPlugin(Context context, Intent intent) {
        super(context, intent);
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    /**
     * Returns true when the plug-in handled the query itself, so the host gets "unknown" (18).
     */
    public boolean onCalledByBroadcastReceiverQuery(Intent intent) {
        return false;
    }

    protected boolean isEvent() {
        return false;
    }

    /**
     * Public view of the protected isEvent, which subclasses override.
     */
    public boolean isTaskerEvent() {
        return isEvent();
    }

    public abstract boolean isConditionSatisfied();

    /**
     * The form the query receiver calls; by default it is the plain check.
     */
    public boolean isConditionSatisfiedBase() {
        return isConditionSatisfied();
    }
}
