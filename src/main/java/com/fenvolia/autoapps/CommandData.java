/*
 * Payload carrying one command string, which SendCommandAction.putData copies into EXTRA_COMMAND.
 */
package com.fenvolia.autoapps;

public class CommandData extends  AutoAppsData {
	public String command;

	public CommandData(String command) {
		super();
		this.command = command;
	}
	
}
