/*
 * Read-only holder for one action's display name, command string, request code and PendingIntent,
 * all exposed through getters; the request code is boxed and may be null.
 */
package com.fenvolia.common8;

import android.app.PendingIntent;

public final class ActionInfo {
    private String name;
    private PendingIntent pendingIntent;
    private String command;
    private Integer requestCode;

    public final String getName() {
        return name;
    }

    public final Integer getRequestCode() {
        return requestCode;
    }

    public final String getCommand() {
        return command;
    }

    public final PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
