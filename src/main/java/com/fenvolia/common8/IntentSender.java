/*
 * Gives one call site for starting a service across API levels: the version check picks
 * startForegroundService on 26 and above, and plain startService below.
 */
package com.fenvolia.common8;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service as a foreground service on API 26+, where a background start is refused; the
 * service must then call startForeground.
 */
public class IntentSender {
    public static void startService(Context context, Intent intent) {
        if (AndroidVersion.isAtLeast(26)) context.startForegroundService(intent);
        else context.startService(intent);
    }
}
