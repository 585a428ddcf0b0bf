/*
 * Named helpers over Preferences for timestamps, ints, strings, booleans and string sets, plus an
 * in-memory cache of one JSON object per key. Timestamps are stored as epoch milliseconds and
 * compared with the wall clock to decide whether an interval has passed. Several methods are
 * aliases that write to the same keys through one implementation.
 */
package com.fenvolia.common;

import android.content.Context;
import android.text.format.Time;

import java.util.Set;

/**
 * The app's default SharedPreferences under the names the screens and services use; the same
 * store as Preferences.
 */
public final class Prefs {
    /**
     * 3,600,000 milliseconds; the L makes the product a long from its first factor.
     */
    private static final long HOUR_MILLIS = 60L * 60 * 1000;

    private Prefs() {
    }

    /** The time stored under key (set by setTimeNow), in UTC; never set reads as 1970. */
    public static Time getTime(Context context, String key) {
        Time time = new Time(Time.TIMEZONE_UTC);
        // An unset key reads as 0, the epoch itself, shown in UTC.
        time.set(Preferences.readLong(context, key, 0));
        return time;
    }

    public static void setTimeNow(Context context, String key) {
        Preferences.writeLong(context, key, System.currentTimeMillis());
    }

    /**
     * Whether amount days (hours when inHours) have passed since the time stored under key. When
     * they have and restart is set, the time is set to now, so the next interval starts.
     */
    public static boolean isTimeElapsed(Context context, String key, int amount, boolean inHours, boolean restart) {
        // amount is multiplied by a long, so the product is computed in long. For example, 3 days
        // gives 3 × 86,400,000 = 259,200,000 ms.
        long interval = amount * (inHours ? HOUR_MILLIS : 24 * HOUR_MILLIS);
        // A never-set key reads as 0, so with a positive amount the first check counts as elapsed;
        // a zero or negative amount always counts as elapsed.
        boolean elapsed = System.currentTimeMillis() - Preferences.readLong(context, key, 0) >= interval;
        // Restarting only after an elapsed check keeps the start time fixed while waiting;
        // restarting on every call would keep pushing it forward.
        if (elapsed && restart) setTimeNow(context, key);
        return elapsed;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return Preferences.readInt(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        Preferences.writeInt(context, key, value);
    }

    public static String getString(Context context, String key) {
        return Preferences.readString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        Preferences.writeString(context, key, value);
    }

    /**
     * setString and put are aliases of putString and write the same key.
     */
    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** The boolean whose key is the string resource keyResId; false when unset. */
    public static boolean getBoolean(Context context, int keyResId) {
        // The key is the resource's text, so the preference screen and the code share one key
        // string.
        return Preferences.readBoolean(context, context.getString(keyResId), false);
    }

    /** A null value removes the key. */
    public static void setBoolean(Context context, String key, Boolean value) {
        // The key is removed rather than stored as false, so later reads fall back to whatever
        // default the reader passes.
        if (value == null) Preferences.get(context).edit().remove(key).apply();
        else Preferences.writeBoolean(context, key, value);
    }

    /**
     * Alias of setBoolean, so null removes the key here too.
     */
    public static void put(Context context, String key, Boolean value) {
        setBoolean(context, key, value);
    }

    public static void setStringSet(Context context, String key, Set<String> values) {
        Preferences.get(context).edit().putStringSet(key, values).apply();
    }

    /**
     * One object kept in the preferences as JSON, under its class name plus the subclass's
     * suffix, and in memory once read.
     */
    public abstract static class ObjectCache<T> {
        /**
         * Cached after the first non-null read. A null read is not cached, so each get reads the
         * store again until a value exists.
         */
        private T value;

        protected abstract String getPrefKeySuffix();

        protected abstract Class<T> getObjectClass();

        private String getKey() {
            // The key is the fully qualified class name plus the suffix, so com.example.Foo with
            // suffix _a gives com.example.Foo_a; two caches of one class need different suffixes.
            return getObjectClass().getName() + getPrefKeySuffix();
        }

        public T get() {
            // App.getContext is used because the cache has no Context of its own.
            if (value == null) value = Preferences.readObject(App.getContext(), getKey(), getObjectClass());
            return value;
        }

        public void set(T value) {
            // Memory and store are updated together; setting null clears both, because writeObject
            // removes the key.
            this.value = value;
            Preferences.writeObject(App.getContext(), getKey(), value);
        }
    }
}
