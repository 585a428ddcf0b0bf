package com.fenvolia.common8;

import android.app.Notification;
import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Applies one notification style. createResult skips buildStyle, and reports not shown, when
 * AndroidVersion.isOlderThan returns true for the style id.
 */
public abstract class NotificationStyle<TArgs extends NotificationArgs> {
    private final NotificationInfo notificationInfo;
    private final Lazy<Context> context;

    protected abstract StyleResult buildStyle(Notification.Builder builder, TArgs args);

    public abstract int getStyleId();

    public void prepareArgs(TArgs args) {
    }

    public NotificationStyle(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
        // The context is resolved from the notification info on first getContext(), not at
        // construction.
        this.context = LazyKt.lazy(() -> getNotificationInfo().getContext());
    }

    public final NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    /**
     * @param builder the notification builder being built
     * @param args    the data being used to build the notification
     * @return whether the style was applied to the builder or not
     */
    public final StyleResult createResult(Notification.Builder builder, Object args) {
        // args is cast unchecked. An object of the wrong args type throws ClassCastException once
        // the subclass's buildStyle is reached.
        return AndroidVersion.isOlderThan(getStyleId()) ? new StyleResult(false) : buildStyle(builder, (TArgs) args);
    }

    protected final Context getContext() {
        return context.getValue();
    }
}
