/*
 * Base of action plug-ins. A subclass overrides either fire() or fire(callback), and the receivers
 * call the Base forms, which also remember the callback for actions that finish later. The static
 * helpers let an action ask the host to query conditions again, optionally passing data through to
 * them.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvolia.common.callback.ItemConsumer;

/**
 * A plug-in action. It runs synchronously (fire() returns the result) or through a callback
 * (fire(callback)), in the caller's thread, a long-running service or an activity.
 */
public abstract class IntentTaskerActionPlugin extends IntentTaskerPlugin {
    public static final String ACTION_REQUEST_QUERY = "com.twofortyfouram.locale.intent.action.REQUEST_QUERY";
    /** REQUEST_QUERY names the edit activity of the conditions to query. */
    public static final String EXTRA_ACTIVITY = "com.twofortyfouram.locale.intent.extra.ACTIVITY";

    /**
     * The intent the host sent to fire this action. The result goes back through it.
     */
    public Intent originalIntent;
    /**
     * Set by fireBase or setCallback; null until one of them runs.
     */
    private ItemConsumer<ActionFireResult> callback;

    public IntentTaskerActionPlugin(Context context) {
        super(context);
    }

    public IntentTaskerActionPlugin(Context context, Intent intent) {
        super(context, intent);
        // Only this constructor keeps the intent; an action built from a context alone has null.
        originalIntent = intent;
    }

    /**
     * The synchronous form. Null means the result comes through fire(callback).
     */
    protected ActionFireResult fire() {
        // With neither form overridden, the callback form answers with null.
        return null;
    }

    public void fire(ItemConsumer<ActionFireResult> callback) {
        // Default bridge: a subclass that only overrides fire() has its result, null included,
        // passed to the callback at once.
        callback.run(fire());
    }

    public ActionFireResult fireBase() {
        return fire();
    }

    public void fireBase(ItemConsumer<ActionFireResult> callback) {
        // Stored before firing, so getCallback already returns it while fire runs.
        setCallback(callback);
        fire(callback);
    }

    public void setCallback(ItemConsumer<ActionFireResult> callback) {
        this.callback = callback;
    }

    /**
     * Where an action that finishes later (for example in onActivityResult) sends its result.
     */
    protected ItemConsumer<ActionFireResult> getCallback() {
        return callback;
    }

    public void onActivityResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean needsOverlayPermission() {
        return false;
    }

    /**
     * An activity to run the action in, or null.
     */
    public Class<?> getLongRunningActivityClass() {
        return null;
    }

    /**
     * A ServiceLongRunningTaskerAction to run the action in when it is fired through a broadcast,
     * or null to run it in the receiver.
     */
    public Class<?> getLongRunningServiceClass() {
        return null;
    }

    /**
     * Asks the host to query the conditions edited by configActivity. The pass-through data and a
     * new message id travel with the request and come back on the query; the id is returned.
     */
    public static int RequestQuery(Context context, Class<?> configActivity, Bundle passThroughData) {
        Intent intent = new Intent(ACTION_REQUEST_QUERY);
        // The host picks the conditions to query by this class name.
        intent.putExtra(EXTRA_ACTIVITY, configActivity.getName());
        if (passThroughData != null) TaskerPlugin.Event.addPassThroughData(intent, passThroughData);
        // Added after the pass-through data; the same id comes back on the query, which is how an
        // event recognises its own request.
        int messageId = TaskerPlugin.Event.addPassThroughMessageID(intent);
        IntentServiceQuery.requestQueryThroughServiceOrBroadcast(context, intent);
        return messageId;
    }

    public static int RequestQuerySetOk(Context context, Class<?> configActivity) {
        return RequestQuery(context, configActivity, null);
    }

    /**
     * The update travels as JSON in the pass-through data, where Util.fromBundle reads it back.
     */
    public static int RequestQuerySetOkWithPassthroughData(Context context, Class<?> configActivity, Object update) {
        return RequestQuery(context, configActivity, com.fenvolia.common.Util.toBundle(update));
    }
}
