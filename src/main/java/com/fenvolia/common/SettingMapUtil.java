/*
 * Turns one settings row, given as a map of column to value, into a JSON object string through the
 * shared Gson; property order follows the map's iteration order.
 */
package com.fenvolia.common;

import java.util.HashMap;

public final class SettingMapUtil {
    private SettingMapUtil() {
    }

    /** A row of a settings table (_id, name, value) as a JSON object. */
    public static String toJson(HashMap<String, ?> row) {
        return JsonConverter.getInstance().toJson(row);
    }
}
