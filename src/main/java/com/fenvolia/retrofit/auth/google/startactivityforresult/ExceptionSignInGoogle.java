/*
 * Sign-in failure that carries either a plain message or a Google Status. getMessage prefers the
 * constructor's message. Without one, it turns the Status into text through getErrorMessage, which
 * uses the status message when present and otherwise a readable name for the status code.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.fenvolia.common.Util;

import java.util.HashMap;

public class ExceptionSignInGoogle extends RuntimeException {
    private Status status;

    public ExceptionSignInGoogle(String message) {
        super(message);
    }

    /**
     * Leaves the superclass message null, so getMessage falls through to getErrorMessage.
     */
    public ExceptionSignInGoogle(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return status != null;
    }

    @Override
    public String getMessage() {
        String message = super.getMessage();
        if (Util.hasText(message))
            return message;

        return getErrorMessage();
    }

    public String getErrorMessage() {
        Status status = getStatus();
        // With no Status, the plain message is returned unchanged.
        if (status == null) return super.getMessage();
        int errorCode = status.getStatusCode();
        String errorMessage = status.getStatusMessage();
        if (Util.isNullOrEmpty(errorMessage))  return "Error: " + getErrorMessageFromCode(errorCode);
        else return errorMessage;
    }

    /**
     * Fixed texts for common status codes take precedence over
     * GoogleSignInStatusCodes.getStatusCodeString. The code is appended to any text found, so a
     * CANCELED status with no message gives "Error: Cancelled (code: " followed by the code
     * number. With no text at all, only the number is returned.
     */
    private String getErrorMessageFromCode(int errorCode) {
        // The map is rebuilt on every call.
        HashMap<Integer, String> overridingMessages = new HashMap<>();
        overridingMessages.put(CommonStatusCodes.API_NOT_CONNECTED, "Api not connected. Your device may not support signing in with Google.");
        overridingMessages.put(CommonStatusCodes.CANCELED, "Cancelled");
        overridingMessages.put(CommonStatusCodes.DEVELOPER_ERROR, "Developer Error. Please contact developer.");
        overridingMessages.put(CommonStatusCodes.ERROR, "Unknown error.");
        overridingMessages.put(CommonStatusCodes.INTERNAL_ERROR, "Internal error. Please try again.");
        overridingMessages.put(CommonStatusCodes.INTERRUPTED, "Interrupted. Please try again.");
        overridingMessages.put(CommonStatusCodes.INVALID_ACCOUNT, "Invalid account. Please select a valid account.");
        overridingMessages.put(CommonStatusCodes.NETWORK_ERROR, "Network error. Please try again.");
        overridingMessages.put(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in is required.");
        overridingMessages.put(CommonStatusCodes.TIMEOUT, "Timeout. Please try again.");
        String message = overridingMessages.get(errorCode);
        if (Util.isNullOrEmpty(message)) {
            message = GoogleSignInStatusCodes.getStatusCodeString(errorCode);
        }
        return Util.isNullOrEmpty(message) ? Integer.toString(errorCode) : message + " (code: " + errorCode + ")";
    }
}
