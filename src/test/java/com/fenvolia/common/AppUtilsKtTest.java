/*
 * Exercises the top-level helpers of AppUtilsKt from Java. This includes the generated $default
 * forms, which fill in Kotlin default arguments. Rows come from the fake settings provider that
 * SystemSettingsTest registers under "settings".
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsKtTest {
    @Test
    public void queryAllPropertiesReadsTypedRowsUpToMax() {
        Robolectric.setupContentProvider(SystemSettingsTest.SettingsTableProvider.class, "settings");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "screen_brightness", "9");
        Uri uri = AppUtilsKt.parseUri("content://settings/system");
        // With the row limit left to its default, both rows from the provider come back.
        List<HashMap<String, Serializable>> rows = AppUtilsKt.queryAllProperties$default(RuntimeEnvironment.getApplication(), uri, null, null, null, 0, 30, null);
        assertEquals(2, rows.size());
        // Each row is a map from column name to value, and each value keeps its column's type, so
        // _id is an Integer rather than text.
        assertEquals(Map.of("_id", 1, "name", "screen_brightness", "value", "9"), rows.get(0));
        // font_scale was never set, so its row has a null value.
        assertNull(rows.get(1).get("value"));
        // A maximum of 1 stops after the first row.
        assertEquals(1, AppUtilsKt.queryAllProperties(RuntimeEnvironment.getApplication(), uri, null, null, null, 1).size());
        assertNull(AppUtilsKt.parseUri(null));
    }

    @Test
    public void textAndFallbackHelpers() {
        // With an explicit ";" separator and true, the empty field between the two semicolons is
        // kept.
        assertEquals(List.of("a", "", "b"), AppUtilsKt.splitCsv("a;;b", ";", true));
        // The defaults used here split on commas and drop the empty field.
        assertEquals(List.of("a", "b"), AppUtilsKt.splitCsv$default("a,,b", null, true, 3, null));
        assertEquals("1|2", AppUtilsKt.toCsv(List.of(1, 2), "|", String::valueOf));
        assertEquals("c", AppUtilsKt.removePrefix("a-b-c", "a-b-"));
        assertEquals("fallback", AppUtilsKt.runOrElse(e -> "fallback", () -> { throw new IllegalStateException(); }));
        assertNull(AppUtilsKt.runOrElse$default(null, () -> { throw new IllegalStateException(); }, 1, null));
        assertEquals("hi", new String(AppUtilsKt.fromBase64(AppUtilsKt.toBase64("hi".getBytes()))));
    }
}
