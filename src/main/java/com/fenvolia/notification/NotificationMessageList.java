package com.fenvolia.notification;

import android.content.Context;

import java.util.ArrayList;

public class NotificationMessageList extends ArrayList<NotificationMessage> {
    /**
     * Dispatches only the last message in list order whose version is at most maxVersion; when
     * there is none, nothing is shown.
     */
    public void showLatest(Context context, int maxVersion) {
        for (int i = size() - 1; i >= 0; i--)
            if (get(i).getVersion() <= maxVersion) {
                get(i).dispatch(context);
                return;
            }
    }

    /**
     * Collects first and removes afterwards, since removing during iteration would throw. A
     * version equal to the limit is removed too.
     */
    public void dismissUpTo(Context context, int version) {
        NotificationMessageList removable = new NotificationMessageList();
        for (NotificationMessage item : this) {
            if (item.getVersion() <= version)
                removable.add(item);
        }
        removeAll(removable);
    }
}
