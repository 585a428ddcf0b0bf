/*
 * Builds LastReceivedCommand holders with notification turned on. Before each command is stored,
 * its message is forwarded onward, unless the app is running under the hardcoded hub package.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common8.LastUpdateStore;

public class LastReceivedCommandFactory extends LastUpdateStore<Command,LastReceivedCommand> {
    @Override
    public LastReceivedCommand instantiateLastUpdate(Context context, Command update) {
        return new LastReceivedCommand(context, update, true);
    }

    @Override
    public void setLastUpdate(Context context, Command command) {
        // Outside the hub package the message goes out first; in either case the command is then
        // stored through the superclass.
        if (!context.getPackageName().equals("com.fenvolia.autoappshub")) {
            String message = command.getMessage();
            Command.sendCommandToAutoApps(context, message);
        }
        super.setLastUpdate(context, command);
    }
}
