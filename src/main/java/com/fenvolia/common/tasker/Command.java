/*
 * Value object for a command text. Its annotated getters expose the text, its parameters and its
 * parts to the variable reflection in BroadcastReceiverQuery.getVars. Each getter splits the
 * stored text again through Util.getMessageAndCommand.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import com.fenvolia.autoapps.CommandData;
import com.fenvolia.autoapps.SendCommandAction;

import java.util.ArrayList;

/**
 * A command text received from AutoApps, as "param1 param2=:=command". Its parts are Tasker
 * variables; only the text itself is stored, so it travels as JSON unchanged.
 */
public class Command {
    public static final String ACTION_SEND_COMMAND = "com.fenvolia.autoapps.ACTION_SEND_COMMAND";
    private String message;

    public Command(String message) {
        this.message = message;
    }

    @TaskerVariable(Label = "Command", Name = "command")
    public String getMessage() {
        return message;
    }

    /**
     * The space-separated words before the first "=:=", none when the text has no "=:=".
     */
    @TaskerVariable(Label = "Command Parameters", Name = "commandparams", Multiple = true)
    public ArrayList<String> getParams() {
        // Multiple = true makes getLocalVarAndValues turn this list into an array of variables
        // numbered from 1, one per parameter.
        MessageAndCommand parts = Util.getMessageAndCommand(message);
        // Util may give null, and an empty list then leaves the array empty instead of failing.
        return parts == null ? new ArrayList<>() : parts.getCommandParams();
    }

    /**
     * The parts after each "=:=".
     */
    @TaskerVariable(Label = "Command Parts", Name = "commandparts", Multiple = true)
    public ArrayList<String> getCommands() {
        MessageAndCommand parts = Util.getMessageAndCommand(message);
        return parts == null ? new ArrayList<>() : parts.getCommand();
    }

    /**
     * Broadcasts the command to AutoApps through autoapps.SendCommandAction.
     */
    public static void sendCommandToAutoApps(Context context, String command) {
        new SendCommandAction(context).send(new CommandData(command));
    }

    @Override
    public String toString() {
        // The raw text, so string conversion shows the command exactly as received.
        return message;
    }
}
