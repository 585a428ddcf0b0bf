/*
 * A NotificationStyle whose buildStyle turns ArgsNotificationInfoMessaging into a
 * Notification.MessagingStyle, converting each message through toMessage, and reports through
 * StyleResult whether the style was applied.
 */
package com.fenvolia.common8;

import android.app.Notification;
import android.app.Person;

/**
 * Puts a MessagingStyle with the args' messages on the notification.
 */
public final class MessagingNotificationStyle extends NotificationStyle<ArgsNotificationInfoMessaging> {
    public MessagingNotificationStyle(NotificationInfo notificationInfo) {
        super(notificationInfo);
    }

    @Override
    public int getStyleId() {
        return 24;
    }

    @Override
    protected StyleResult buildStyle(Notification.Builder builder, ArgsNotificationInfoMessaging args) {
        NotificationMessageList messages = args.getMessages();
        // With no message list the style is not applied and the builder is left untouched.
        if (messages == null) return new StyleResult(false);
        String myName = args.getMyName() != null ? args.getMyName() : "Me";
        Notification.MessagingStyle style;
        // Person and group conversations exist only on API 28+, so older versions take the name as
        // a plain CharSequence and get no group flag.
        if (AndroidVersion.isAtLeast(28)) {
            style = new Notification.MessagingStyle(new Person.Builder().setName(myName).build())
                    .setGroupConversation(args.isGroupConversation());
        } else {
            style = new Notification.MessagingStyle(myName);
        }
        // Messages are added in list order, so the list order is the order shown.
        for (NotificationInfoMessage message : messages) {
            style.addMessage(message.toMessage());
        }
        builder.setStyle(style);
        return new StyleResult(true);
    }
}
