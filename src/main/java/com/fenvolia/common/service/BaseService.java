/*
 * Base for started services that can promote themselves to the foreground with a low-importance
 * notification as soon as a start command arrives. They are not restarted by the system after the
 * process is killed.
 */
package com.fenvolia.common.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.fenvolia.common8.AndroidVersion;

/**
 * A started service that, when isForegroundOn says so, runs in the foreground with a notification
 * showing getServiceTitle and getNotificationText until it is stopped.
 */
public abstract class BaseService extends Service {
    /**
     * Fixed channel and notification ids, so every start command reposts the same notification
     * rather than adding another.
     */
    private static final String CHANNEL_ID = "BaseService";
    private static final int NOTIFICATION_ID = 1001;

    public abstract boolean isForegroundOn(Context context);

    protected abstract String getServiceTitle();

    protected abstract String getNotificationText();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isForegroundOn(this)) {
            // Notification channels exist only from API 26, and below that the builder's channel
            // id is ignored; creating a channel again with the same id does not make a second one.
            if (AndroidVersion.isAtLeast(26)) {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getServiceTitle(), NotificationManager.IMPORTANCE_LOW));
            }
            startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .setContentTitle(getServiceTitle())
                    .setContentText(getNotificationText())
                    .build());
        }
        // If the process is killed, the service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
