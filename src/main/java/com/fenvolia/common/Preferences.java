/*
 * Thin typed wrapper over the default SharedPreferences. Each read takes a default, and each write
 * opens an editor and commits it with apply, which updates memory at once and saves to disk in the
 * background. Objects are stored as JSON strings made by the shared Gson, so they share the string
 * keys: readString on an object's key returns its JSON.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default SharedPreferences, the same store that Prefs and the
 * preference screens use. Objects are stored as JSON.
 */
public final class Preferences {
    private Preferences() {
    }

    /**
     * Package-private so that Prefs can reach edits this class does not wrap, such as remove and
     * putStringSet.
     */
    static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean readBoolean(Context context, String key, boolean defaultValue) {
        // SharedPreferences typed getters throw ClassCastException when the key holds a value of
        // another type; the same holds for every typed read here.
        return get(context).getBoolean(key, defaultValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        return get(context).getFloat(key, defaultValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        get(context).edit().putFloat(key, value).apply();
    }

    public static int readInt(Context context, String key, int defaultValue) {
        return get(context).getInt(key, defaultValue);
    }

    public static void writeInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return get(context).getLong(key, defaultValue);
    }

    public static void writeLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    public static String readString(Context context, String key) {
        // There is no default parameter, so a missing key always reads as null; readObject relies
        // on that.
        return get(context).getString(key, null);
    }

    public static void writeString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /** The object stored as JSON under key, or null when there is none. */
    public static <T> T readObject(Context context, String key, Class<T> clazz) {
        String json = readString(context, key);
        // Gson builds the object from the class's fields; a stored string that is not valid JSON
        // throws from here.
        return json == null ? null : JsonConverter.getInstance().fromJson(json, clazz);
    }

    /** Stores the object as JSON; null removes it. */
    public static <T> void writeObject(Context context, String key, T value) {
        // putString with null removes the key, so writing null deletes the stored object and later
        // reads give null.
        writeString(context, key, value == null ? null : JsonConverter.getInstance().toJson(value));
    }
}
