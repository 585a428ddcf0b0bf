/*
 * Static entry points into AppLog. Every path ends in add, which opens the log for the given
 * context, optionally removes the tag's earlier entries, and appends one line. Only addLog and the
 * five-argument log check a preference; every other method always writes. The log overloads
 * without a context use App.getContext().
 */
package com.fenvolia.log;

import android.content.Context;

import com.fenvolia.common.App;
import com.fenvolia.common.Prefs;

/**
 * Writes to the app's log (AppLog), one tab (tag) per kind of entry.
 */
public final class ActivityLogTabs {
    private static final String TAG_ERRORS = "Errors";

    private ActivityLogTabs() {
    }

    /**
     * Adds the message under tag, only while the boolean preference controlPrefResId (a string
     * resource holding the key) is on. dismissPrevious first drops the tag's earlier entries.
     */
    public static void addLog(Context context, String message, boolean dismissPrevious, int controlPrefResId, String tag) {
        if (!Prefs.getBoolean(context, controlPrefResId)) return;
        add(context, message, dismissPrevious, tag);
    }

    public static void log(Context context, String message, boolean dismissPrevious, int controlPrefResId, String tag) {
        addLog(context, message, dismissPrevious, controlPrefResId, tag);
    }

    public static void log(String message, boolean dismissPrevious, String tag) {
        add(App.getContext(), message, dismissPrevious, tag);
    }

    public static void log(String message, String tag) {
        log(message, false, tag);
    }

    public static void logWithContext(Context context, String message, String tag) {
        add(context, message, false, tag);
    }

    /**
     * Writes under the tag given; only the two-argument overload falls back to TAG_ERRORS.
     */
    public static void logError(Context context, String message, String tag) {
        add(context, message, false, tag);
    }

    public static void logError(Context context, String message) {
        logError(context, message, TAG_ERRORS);
    }

    private static void add(Context context, String message, boolean dismissPrevious, String tag) {
        AppLog log = AppLog.get(context);
        // Removing before adding leaves this message as the tag's newest entry and, barring writes
        // from other threads in between, its only one.
        if (dismissPrevious) log.removeTag(tag);
        log.add(tag, message);
    }
}
