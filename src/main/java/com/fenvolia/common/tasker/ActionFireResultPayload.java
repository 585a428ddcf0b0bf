/*
 * Extends the action result with one typed payload and adds constructors that set it alongside the
 * inherited success and error fields. Constructors without a success argument leave success true
 * through the parent's no-argument constructor.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ActionFireResultPayload <T> extends ActionFireResult{

    private T payload;

    public ActionFireResultPayload(String error, Intent resolveIntent, NotificationInfo.NotificationInfoActionType actionType) {
        super(error, resolveIntent, actionType);
    }

    public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage) {
        super(success, errorCode, errorMessage);
    }

    public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
        super(success, errorCode, errorMessage, cancelled);
    }

    public ActionFireResultPayload(Throwable throwable) {
        super(throwable);
    }

    public ActionFireResultPayload() {

    }

    public ActionFireResultPayload(Boolean success) {
        super(success);
    }

    /**
     * With a String payload, a single String argument binds here, because this class has no
     * error-only constructor, so the result counts as a success.
     */
    public ActionFireResultPayload(T payload) {
        this.setPayload(payload);
    }

    public ActionFireResultPayload(Boolean success, T payload) {
        super(success);
        this.setPayload(payload);
    }

    public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, T payload) {
        super(success,errorCode,errorMessage);
        this.setPayload(payload);
    }

    public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage, boolean cancelled, T payload) {
        super(success,errorCode,errorMessage,cancelled);
        this.setPayload(payload);
    }

    /**
     * Marks the result failed and uses the message as both code and message, clearing cancelled
     * but keeping any payload.
     */
    public ActionFireResultPayload<T> setErrorMessage(String errorMessage) {
        initWithError(errorMessage);
        return this;
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
