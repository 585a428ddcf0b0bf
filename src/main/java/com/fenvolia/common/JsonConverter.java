/*
 * Holds one Gson instance, built once when the class loads, with a custom deserializer for
 * ArgsNotificationInfoExtender. The three getters are aliases that return that same instance.
 * Preferences and Util serialize through it, so an adapter registered here applies to everything
 * they store or pass on.
 */
package com.fenvolia.common;

import com.fenvolia.common8.ArgsNotificationInfoDeserializer;
import com.fenvolia.common8.ArgsNotificationInfoExtender;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the library shares; type adapters are registered here.
 */
public final class JsonConverter {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ArgsNotificationInfoExtender.class, new ArgsNotificationInfoDeserializer())
            .create();

    private JsonConverter() {
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson get() {
        return GSON;
    }
}
