/*
 * Represents the outcome of firing a plugin action: a success flag, optional error code and
 * message, cancellation and retry flags, and extras such as the causing throwable and an intent
 * that could resolve the problem. Constructors funnel through init so that success, code, message
 * and cancelled are set together. getFinishResultCode then folds the whole outcome into a single
 * int.
 */
package com.fenvolia.common.tasker;

import android.content.Intent;

import com.fenvolia.common8.NotificationInfo;

public class ActionFireResult {
    /**
     * Marked transient, so any serialization that honours the keyword keeps only the flags and the
     * two error strings.
     */
    public transient Throwable throwable;
    public String errorMessage;
    public String errorCode;
    public boolean success;
    public boolean cancelled;
    public boolean retry;
    public transient Intent resolveIntent;
    public transient NotificationInfo.NotificationInfoActionType actionType;

    public ActionFireResult setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public ActionFireResult() {
        this(true);
    }

    public ActionFireResult(Boolean success) {
        this.success = success;
    }

    /**
     * A bare error string becomes both the code and the message, with success false.
     */
    public ActionFireResult(String error) {
        initWithError(error);
    }

    public ActionFireResult(String error, Intent resolveIntent, NotificationInfo.NotificationInfoActionType actionType) {
        this(error);
        this.resolveIntent = resolveIntent;
        this.actionType = actionType;
    }

    protected void initWithError(String error) {
        init(false, error, error);
    }

    public ActionFireResult(Boolean success, String errorCode, String errorMessage) {
        init(success, errorCode, errorMessage);
    }

    public ActionFireResult(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
        init(success, errorCode, errorMessage, cancelled);
    }

    public ActionFireResult(Throwable throwable) {
        this.success = false;
        this.throwable = throwable;
        String message = throwable.toString();
        if (message != null)
            errorMessage = message;
        else
            errorMessage = throwable.getClass().getName();
        // The code is derived from the message's hash, so two throwables with the same toString
        // text share a code.
        errorCode = errorMessage.hashCode() + "";
    }

    private void init(Boolean success, String errorCode, String errorMessage) {
        init(success,errorCode,errorMessage,false);
    }

    private void init(Boolean success, String errorCode, String errorMessage, boolean cancelled) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.cancelled = cancelled;
    }

    public Integer getErrorCodeInt() {
        return errorCode != null ? Math.abs(errorCode.hashCode()) : null;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Success maps to -1, a failure without a code maps to 2, and any other failure maps to the
     * absolute hash plus 10; for example, code "A" hashes to 65 and yields 75.
     */
    public int getFinishResultCode() {
        if (success)
            return -1;
        else if (errorCode == null)
            return 2;

        int codeNormal = getErrorCodeInt();
        codeNormal += 10;
        return codeNormal;
    }

    @Override
    public String toString() {
        if (success) {
            return "OK";
        }

        return "Error " + errorCode + ": " + errorMessage;

    }

    /**
     * A null argument throws NullPointerException, while a null stored code simply compares
     * unequal.
     */
    public boolean isSameError(String errorCodeToTest) {
        return errorCodeToTest.equals(getErrorCode());
    }
}
