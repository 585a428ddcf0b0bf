/*
 * A fluent builder: callers chain setters, add styles with their args, then call
 * notifyAutomaticType, or a service calls startForegroundServiceIfNeeded. build creates the
 * channel first on API 26+, fills a Notification.Builder, runs each style in the order added, then
 * attaches the vibration and the content, delete and extra-button PendingIntents. getAutoId is a
 * persisted counter shared by notifications without an id and by every PendingIntent request code.
 * A touch is handled by one of three sources: a GenericAction run through an activity, one run
 * through a service, or a raw Intent.
 */
package com.fenvolia.common8;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenvolia.common.R;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.VibrationPattern;
import com.fenvolia.common.callback.ItemConsumer;
import com.fenvolia.common.genericactions.ActivityGenericActions;
import com.fenvolia.common.genericactions.GenericAction;
import com.fenvolia.common.genericactions.GenericActionOpenUrl;
import com.fenvolia.common.genericactions.ServiceGenericActions;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and posts a notification. A String id maps to a stable int id, so posting again with the
 * same id replaces the notification and cancelNotification removes it; without an id each
 * notification gets a fresh one.
 */
public class NotificationInfo {
    /**
     * Chooses which PendingIntent factory wraps a raw Intent; Activity is also the fallback for
     * any other value.
     */
    public enum NotificationInfoActionType {
        Activity, Service, Broadcast
    }

    private final Context context;
    private String id;
    private String title;
    private String text;
    private Intent actionIntent;
    private NotificationInfoActionType actionIntentType = NotificationInfoActionType.Activity;
    // Run through ServiceGenericActions when the notification is touched or dismissed. Public
    // fields, so Kotlin callers can assign them while Java callers chain setAction/setActionDelete.
    public GenericAction action;
    public GenericAction actionDelete;
    // Run through ActivityGenericActions when the notification is touched.
    private GenericAction actionActivity;
    /**
     * A single extra button, added only when this intent is set, together with action1Icon and
     * action1Label.
     */
    private Intent action1;
    private NotificationInfoActionType action1IntentType = NotificationInfoActionType.Activity;
    private String action1Label;
    private int action1Icon;
    /**
     * On API 26+ the channel name falls back to this id when channelName is unset.
     */
    private String channelId = "Default Notifications";
    private String channelName;
    private String channelDescription;
    /**
     * Defaults to 0, which matches PRIORITY_DEFAULT and maps to IMPORTANCE_DEFAULT.
     */
    private int priority;
    private String vibrationPattern;
    private boolean defaultSound;
    private int statusBarIcon = R.drawable.ic_launcher;
    /**
     * A persistent notification is ongoing and stays after a touch; any other one is
     * auto-cancelled when touched.
     */
    private boolean persistent;
    /**
     * Parallel lists: a style and its args share an index, so both are only ever added together
     * through addStyle.
     */
    private final List<NotificationStyle> styles = new ArrayList<>();
    private final List<NotificationArgs> stylesArgs = new ArrayList<>();
    // A notification has one style: once a style is shown the later ones are not.
    private boolean styleShown;

    public NotificationInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public NotificationInfo setId(String id) {
        this.id = id;
        return this;
    }

    public NotificationInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationInfo setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Sets the activity action, which wins over the other touch actions in getContentIntent.
     */
    public NotificationInfo setTouchUrl(String url) {
        return setActionActivity(new GenericActionOpenUrl(url));
    }

    public NotificationInfo setAction(Intent intent) {
        this.actionIntent = intent;
        return this;
    }

    public NotificationInfo setActionIntentType(NotificationInfoActionType type) {
        this.actionIntentType = type;
        return this;
    }

    public NotificationInfo setAction(GenericAction action) {
        this.action = action;
        return this;
    }

    public NotificationInfo setActionActivity(GenericAction action) {
        this.actionActivity = action;
        return this;
    }

    public NotificationInfo setActionDelete(GenericAction action) {
        this.actionDelete = action;
        return this;
    }

    public NotificationInfo setAction1(Intent intent) {
        this.action1 = intent;
        return this;
    }

    public NotificationInfo setAction1IntentType(NotificationInfoActionType type) {
        this.action1IntentType = type;
        return this;
    }

    public NotificationInfo setAction1Label(String label) {
        this.action1Label = label;
        return this;
    }

    public NotificationInfo setAction1Icon(int icon) {
        this.action1Icon = icon;
        return this;
    }

    public NotificationInfo setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationInfo setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationInfo setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
        return this;
    }

    /**
     * From -2 (min) to 2 (max), as Notification.PRIORITY_*; on API 26+ it sets the new channel's
     * importance.
     */
    public NotificationInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationInfo setVibrationPattern(String vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
        return this;
    }

    /**
     * There is no way to unset this: once called, the notification uses the default sound and a
     * newly created channel keeps its sound.
     */
    public NotificationInfo setDefaultSound() {
        this.defaultSound = true;
        return this;
    }

    public NotificationInfo setStatusBarIcon(int statusBarIcon) {
        this.statusBarIcon = statusBarIcon;
        return this;
    }

    public NotificationInfo setPersistent(boolean persistent) {
        this.persistent = persistent;
        return this;
    }

    /**
     * Styles run in the order added, each with its args, when the notification is built.
     */
    public <TArgs extends NotificationArgs> NotificationInfo addStyle(NotificationStyle<TArgs> style, TArgs args) {
        styles.add(style);
        stylesArgs.add(args);
        return this;
    }

    /**
     * The media style is used only while no earlier style has been shown.
     */
    public boolean willUseMediaStyle() {
        return !styleShown;
    }

    /**
     * Indexes of the buttons shown in the compact media view: the extra action, if there is one.
     */
    public int[] getActionsToShowInMediaNotification() {
        return action1 != null ? new int[]{0} : new int[0];
    }

    /**
     * The int id is taken before build, so an auto id is drawn before the PendingIntent request
     * codes.
     */
    public void notifyAutomaticType() {
        getManager(context).notify(getIntId(), build());
    }

    private int getIntId() {
        // The same String id gives the same hashCode, so a repost replaces the earlier
        // notification. With no id, every call draws a new auto id and posts another notification.
        return id != null ? id.hashCode() : getAutoId(context);
    }

    private Notification build() {
        Notification.Builder builder;
        // Read once and shared by the channel and the builder; an invalid pattern yields null,
        // which means no vibration.
        long[] vibration = getVibration();
        if (AndroidVersion.isAtLeast(26)) {
            // Created before the builder, so the first post on a new channel id already uses these
            // settings.
            createChannel(vibration);
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(statusBarIcon)
                .setPriority(priority)
                .setOngoing(persistent)
                .setAutoCancel(!persistent);
        if (defaultSound) builder.setDefaults(Notification.DEFAULT_SOUND);
        // Styles run first: a style may set the delete action.
        for (int i = 0; i < styles.size(); i++) {
            NotificationStyle style = styles.get(i);
            NotificationArgs args = stylesArgs.get(i);
            style.prepareArgs(args);
            // styleShown only turns true and is never reset. A later style that calls
            // willUseMediaStyle gets false once any earlier style was shown.
            if (style.createResult(builder, args).getShown()) styleShown = true;
        }
        if (vibration != null) builder.setVibrate(vibration);
        PendingIntent contentIntent = getContentIntent();
        if (contentIntent != null) builder.setContentIntent(contentIntent);
        if (actionDelete != null) builder.setDeleteIntent(getGenericActionServiceIntent(actionDelete));
        if (action1 != null) {
            // The label and icon go with the button even when unset, as a null label or icon 0.
            builder.addAction(action1Icon, action1Label, getPendingIntent(action1, action1IntentType));
        }
        return builder.build();
    }

    private PendingIntent getContentIntent() {
        // Order of precedence is actionActivity, then action, then actionIntent. For example,
        // setTouchUrl together with setAction(intent) opens the URL.
        if (actionActivity != null) {
            return getPendingIntent(ActivityGenericActions.createIntent(actionActivity), NotificationInfoActionType.Activity);
        }
        if (action != null) return getGenericActionServiceIntent(action);
        if (actionIntent != null) return getPendingIntent(actionIntent, actionIntentType);
        return null;
    }

    private PendingIntent getGenericActionServiceIntent(GenericAction genericAction) {
        Intent intent = ServiceGenericActions.createIntent(genericAction);
        int flags = getPendingIntentFlags();
        // ServiceGenericActions puts itself in the foreground, as API 26+ needs of such a start.
        if (AndroidVersion.isAtLeast(26)) return PendingIntent.getForegroundService(context, getAutoId(context), intent, flags);
        return PendingIntent.getService(context, getAutoId(context), intent, flags);
    }

    private PendingIntent getPendingIntent(Intent intent, NotificationInfoActionType type) {
        // A fresh request code for each PendingIntent keeps notifications with equal intents from
        // sharing one PendingIntent, which FLAG_UPDATE_CURRENT would then overwrite.
        int requestCode = getAutoId(context);
        int flags = getPendingIntentFlags();
        if (type == NotificationInfoActionType.Service) return PendingIntent.getService(context, requestCode, intent, flags);
        if (type == NotificationInfoActionType.Broadcast) return PendingIntent.getBroadcast(context, requestCode, intent, flags);
        // Any type other than Service or Broadcast, including null, starts an activity. The flag
        // is added to the caller's Intent object itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE is defined from API 23, hence the check; below that only
        // FLAG_UPDATE_CURRENT is used.
        if (AndroidVersion.isAtLeast(23)) flags |= PendingIntent.FLAG_IMMUTABLE;
        return flags;
    }

    private long[] getVibration() {
        // No pattern, or one that fails validate, means no vibration rather than an error.
        if (vibrationPattern == null) return null;
        VibrationPattern pattern = new VibrationPattern(vibrationPattern);
        if (!pattern.validate(context)) return null;
        return pattern.toLongArray();
    }

    /**
     * A channel keeps the settings it was created with; later calls with the same id leave it as
     * it is.
     */
    private void createChannel(long[] vibration) {
        NotificationManager manager = getManager(context);
        if (manager.getNotificationChannel(channelId) != null) return;
        // The name falls back to the id, and the importance comes from priority.
        NotificationChannel channel = new NotificationChannel(channelId, channelName != null ? channelName : channelId, getImportance());
        if (channelDescription != null) channel.setDescription(channelDescription);
        // Unless setDefaultSound was called, the channel is silent.
        if (!defaultSound) channel.setSound(null, null);
        if (vibration != null) {
            channel.enableVibration(true);
            channel.setVibrationPattern(vibration);
        }
        manager.createNotificationChannel(channel);
    }

    private int getImportance() {
        // For example, 2 or 1 gives HIGH, 0 gives DEFAULT, -1 gives LOW, and -2 or anything lower
        // gives MIN.
        if (priority >= 1) return NotificationManager.IMPORTANCE_HIGH;
        if (priority == 0) return NotificationManager.IMPORTANCE_DEFAULT;
        if (priority == -1) return NotificationManager.IMPORTANCE_LOW;
        return NotificationManager.IMPORTANCE_MIN;
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static List<NotificationChannel> getNotificationChannels() {
        // NotificationManager has channels only on API 26+.
        return getManager(CommonApplication.getInstance()).getNotificationChannels();
    }

    public static void cancelNotification(Context context, String id) {
        // This must use the same String as setId, since it cancels by that string's hashCode; a
        // null id throws NullPointerException.
        getManager(context).cancel(id.hashCode());
    }

    /**
     * A new number on each call, kept across restarts, for notification ids and request codes.
     */
    public static synchronized int getAutoId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("notificationinfo", Context.MODE_PRIVATE);
        // The first call ever returns 1. apply() writes later, but SharedPreferences updates its
        // memory at once, so the next call sees the new value. synchronized keeps two threads from
        // returning the same number.
        int id = prefs.getInt("autoid", 0) + 1;
        prefs.edit().putInt("autoid", id).apply();
        return id;
    }

    public static void startForegroundServiceIfNeeded(Service service, String title, ItemConsumer<NotificationInfo> configurator) {
        startForegroundServiceIfNeeded(service, title, false, configurator);
    }

    /**
     * A service started with startForegroundService must go to the foreground on API 26+;
     * force does it on older versions too.
     */
    public static void startForegroundServiceIfNeeded(Service service, String title, boolean force, ItemConsumer<NotificationInfo> configurator) {
        // Below API 26 without force nothing is posted, since a plain startService needs no
        // foreground.
        if (!force && !AndroidVersion.isAtLeast(26)) return;
        // The id is the service's class name, so calling again from the same service updates its
        // one notification. The configurator runs after these defaults and can change them.
        NotificationInfo info = new NotificationInfo(service)
                .setId(service.getClass().getName())
                .setTitle(title)
                .setChannelId("Background Services")
                .setPriority(-1);
        if (configurator != null) configurator.run(info);
        // Priority -1 becomes IMPORTANCE_LOW when the channel is first created.
        service.startForeground(info.getIntId(), info.build());
    }
}
