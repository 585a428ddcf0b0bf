/*
 * Mutable holder for one stored target. Nothing is validated, so the id and message stay null and
 * the status stays 0 until their setters run after construction.
 */
package com.fenvolia.common.tasker;

/**
 * One row of TargetsDB: a target id with its last status and last message.
 */
public class Target {
    private String id;
    private int lastStatus;
    private String lastMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLastStatus() {
        return lastStatus;
    }

    public void setLastStatus(int lastStatus) {
        this.lastStatus = lastStatus;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
