/*
 * Sends a command string from the app to AutoApps under its own action string. The receiving work
 * belongs to the other side, so handleIntent does nothing here and the direction is AppToAutoApps.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.content.Intent;

public class SendCommandAction extends BroadcastReceiverAutoAppsAction<CommandData> {

    public SendCommandAction(Context context) {
        super(context);
    }

    @Override
    public String getAction() {
        return "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
    }
    
    @Override
    public void putData(Intent intent, CommandData data) {
        intent.putExtra(AutoAppsUtil.EXTRA_COMMAND, data.command);
    }

    @Override
    protected void handleIntent(Intent intent) {
        //This code is run in the other app, left empty for this app
    }

    @Override
    protected Direction getDirection() {
        return Direction.AppToAutoApps;
    }
}
