/*
 * Keeps the most recently received Command in a static LastReceivedCommandFactory store that all
 * callers share. setLastReceivedCommand records a command, and getLastReceivedCommand reads it
 * back out of a condition plugin's passthrough data. The UpdateHolder overrides write logs to the
 * commands tab, name ActivityConfigCommand as the config activity and turn passthrough data on.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.common.R;
import com.fenvolia.common8.UpdateHolder;
import com.fenvolia.log.ActivityLogTabs;

public class LastReceivedCommand extends UpdateHolder<Command> {
    /**
     * One store for the whole process; both static accessors go through it, so every caller sees
     * the same last command.
     */
    private static LastReceivedCommandFactory store = new LastReceivedCommandFactory();

    public static void setLastReceivedCommand(Context context, Command command) {
        store.setLastUpdate(context, command);
    }

    public static Command getLastReceivedCommand(IntentTaskerConditionPlugin taskerIntent) {
        return store.getLastUpdateFromPassthroughData(taskerIntent, Command.class);
    }

    protected LastReceivedCommand(Context context, Command newUpdate, boolean shouldNotify) {
        super(context, newUpdate, shouldNotify);
    }

    protected LastReceivedCommand(Context context, Command newUpdate, boolean shouldNotify, boolean addLog) {
        super(context, newUpdate, shouldNotify, addLog);
    }

    @Override
    protected void insertLog(String newUpdateAsString) {
        // Writes the string form of each update to the "Commands" tab under the system logs
        // setting.
        ActivityLogTabs.addLog(context, newUpdateAsString, false, R.string.config_system_logs, "Commands");

    }

    @Override
    protected Class<?> getActivityConfigClass() {
        return ActivityConfigCommand.class;
    }

    @Override
    protected boolean addPassthroughData() {
        return true;
    }

    @Override
    protected String getUpdateTypeName() {
        return "Last Command";
    }
}
