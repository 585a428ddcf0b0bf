/*
 * List of NotificationInfoMessage objects that keeps ArrayList storage but narrows the
 * Object-typed contains, indexOf, lastIndexOf and remove to this element type; each is backed by a
 * typed helper that delegates to ArrayList.
 */
package com.fenvolia.common8;

import java.util.ArrayList;

public final class NotificationMessageList extends ArrayList<NotificationInfoMessage> {
    public int count() {
        return super.size();
    }

    public boolean containsMessage(NotificationInfoMessage element) {
        return super.contains(element);
    }

    public int indexOfMessage(NotificationInfoMessage message) {
        return super.indexOf(message);
    }

    public int lastIndexOfMessage(NotificationInfoMessage message) {
        return super.lastIndexOf(message);
    }

    @Override
    public final boolean contains(Object element) {
        if (element instanceof NotificationInfoMessage) {
            return containsMessage((NotificationInfoMessage) element);
        }
        return false;
    }

    public boolean removeMessage(NotificationInfoMessage message) {
        return super.remove(message);
    }

    @Override
    public final int indexOf(Object element) {
        // A non-message argument, null included, reports -1 without a scan, even if the list holds
        // null entries.
        if (element instanceof NotificationInfoMessage) {
            return indexOfMessage((NotificationInfoMessage) element);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (element instanceof NotificationInfoMessage) {
            return lastIndexOfMessage((NotificationInfoMessage) element);
        }
        return -1;
    }

    @Override
    public final boolean remove(Object element) {
        // A non-message argument removes nothing and returns false; otherwise the first element
        // equal to it is removed.
        if (element instanceof NotificationInfoMessage) {
            return removeMessage((NotificationInfoMessage) element);
        }
        return false;
    }

    @Override
    public final int size() {
        // count must keep reading super.size(); if it called size() instead, the two would recurse
        // without end.
        return count();
    }
}
