/*
 * Base for one typed message between two apps. A subclass names the broadcast action, writes its
 * data into an intent and reads it back on the other side. send builds an intent carrying only
 * that action, lets putData fill it, and broadcasts it through the stored context. On the
 * receiving side, the dispatching receiver calls handleIntent.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

/**
 * One AutoApps message, named by getAction(). The sending side builds the intent with putData and
 * sends it (send); the receiving side gets it in handleIntent.
 */
public abstract class BroadcastReceiverAutoAppsAction<T extends AutoAppsData> {

    /**
     * Which app sends the message; the other one handles it.
     */
    public enum Direction {
        AutoAppsToApp, AppToAutoApps
    }

    protected Context context;

    public BroadcastReceiverAutoAppsAction(Context context) {
        this.context = context;
    }

    public abstract String getAction();

    protected abstract void handleIntent(Intent intent);

    /**
     * Fills the intent with the data; send() broadcasts it.
     */
    public abstract void putData(Intent intent, T data);

    protected abstract Direction getDirection();

    public void send(T data) {
        // No package or component is set here, so the action string alone decides which receivers
        // match.
        Intent intent = new Intent(getAction());
        putData(intent, data);
        context.sendBroadcast(intent);
    }
}
