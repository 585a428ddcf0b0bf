/*
 * Mutable holder for a message plus lists of commands and command parameters. Both lists are
 * created lazily, so neither getter ever returns null.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;

public class MessageAndCommand {
    private String message;
    private ArrayList<String> commands;
    private ArrayList<String> commandParam;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the live list, so changes a caller makes to it also change this object.
     */
    public ArrayList<String> getCommand() {
        if (commands==null)
            commands = new ArrayList<>();
        return commands;
    }
    public void addCommand(String command) {
        if (commands==null)
            commands = new ArrayList<>();
        commands.add(command);
    }

    /**
     * Replaces any earlier commands with a one-element list instead of appending to them.
     */
    public void setCommand(String command) {
        commands = new ArrayList<>();
        commands.add(command);
    }

    public ArrayList<String> getCommandParams() {
        if (commandParam==null)
            commandParam = new ArrayList<>();
        return commandParam;
    }
    public void addCommandParam(String commandParam) {
        getCommandParams().add(commandParam);
    }

}
