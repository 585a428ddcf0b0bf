package com.fenvolia.notification;

import android.content.Context;

import java.util.ArrayList;

public class NotificationMessageList extends ArrayList<NotificationMessage> {
    /**
     * Dispatches only the last message in list order; an empty list shows nothing.
     */
    public void showLatest(Context context, int maxVersion) {
        int size = size();
        if (size > 0) get(size - 1).dispatch(context);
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
