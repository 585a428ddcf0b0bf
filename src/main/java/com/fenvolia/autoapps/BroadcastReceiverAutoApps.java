/*
 * Routes each incoming broadcast to its handler. Every onReceive builds a fresh list of the two
 * known actions, each bound to the receiving context. It then passes the intent to every action
 * whose action string equals the intent's.
 */
package com.fenvolia.autoapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver AutoApps sends to: hands each intent to the action whose getAction() it carries.
 */
public class BroadcastReceiverAutoApps extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActionList actions = new ActionList();
        actions.add(new EnableDisableAppAction(context));
        actions.add(new QueryCompatibilityAction(context));
        for (BroadcastReceiverAutoAppsAction action : actions) {
            // Comparing from the action's side means an intent with a null action matches nothing
            // instead of throwing. If more than one action matched, each one would handle the
            // intent.
            if (action.getAction().equals(intent.getAction())) {
                action.handleIntent(intent);
            }
        }
    }
}
