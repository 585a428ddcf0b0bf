/*
 * Exception a dynamic action throws to fail with text for the user, built either from a message or
 * from another throwable.
 */
package com.fenvolia.common.tasker.dynamic;

/**
 * Ends a dynamic action: the action fails with this message.
 */
public class TaskerDynamicExecutionException extends RuntimeException {
    public TaskerDynamicExecutionException(String message) {
        super(message);
    }

    public TaskerDynamicExecutionException(Throwable cause) {
        super(cause);
    }
}
