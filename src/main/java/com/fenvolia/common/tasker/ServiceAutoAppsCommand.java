/*
 * Takes a command string from an intent extra and passes it to Command.sendCommandToAutoApps on
 * the IntentService worker thread. getPendingIntent builds the explicit intent that starts this
 * service, so another component, such as a notification, can trigger the forwarding later.
 */
package com.fenvolia.common.tasker;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.AppUtilsKt;
import com.fenvolia.common8.NotificationInfo;

/**
 * An {@link IntentService} that forwards a command to AutoApps.
 */
public class ServiceAutoAppsCommand extends IntentService {
    private static final String EXTRA_COMMAND = "com.fenvolia.common.tasker.extra.COMMAND";

    /**
     * Builds a pending intent that starts this service with the given command.
     *
     * @see IntentService
     */
    public static PendingIntent getPendingIntent(Context context, String command) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, ServiceAutoAppsCommand.class));
        intent.putExtra(EXTRA_COMMAND, command);
        // A fresh request code from NotificationInfo.getAutoId keeps each pending intent distinct,
        // so building one for a new command does not replace an earlier one that targets the same
        // component.
        return PendingIntent.getService(context, NotificationInfo.getAutoId(context), intent, AppUtilsKt.withMutableFlag(0));
    }

    public ServiceAutoAppsCommand() {
        super("ServiceAutoAppsCommand");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent sends nothing; if the extra is missing, a null command is passed on.
        if (intent != null) {
            String command = intent.getStringExtra(EXTRA_COMMAND);
            Command.sendCommandToAutoApps(this, command);
        }
    }
}
