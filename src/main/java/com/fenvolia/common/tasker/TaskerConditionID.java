/*
 * Immutable record of one stored condition. All three values are fixed by the constructor, none
 * are checked, and each getter returns exactly what was passed, null included.
 */
package com.fenvolia.common.tasker;

/**
 * One row of TaskerConditionIDsDB: a condition id, the last message it got and the class name of
 * its config activity.
 */
public class TaskerConditionID {
    private final String id;
    private final String lastMessage;
    private final String configActivity;

    public TaskerConditionID(String id, String lastMessage, String configActivity) {
        this.id = id;
        this.lastMessage = lastMessage;
        this.configActivity = configActivity;
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getConfigActivity() {
        return configActivity;
    }
}
