package com.fenvolia.common;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {
    /**
     * Robolectric keeps settings in memory but serves no content://settings table, so this provider
     * lists two system keys with their current values, as the settings provider's rows.
     */
    public static class SettingsTableProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Same column names as the settings provider uses, which is what getAll reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "name", "value"});
            // Only the system table has rows; any other path, such as the global one, gets an
            // empty cursor, which is why Global.getAll is empty.
            if (!uri.getPath().equals("/system")) return cursor;
            // Ids start at 1 and follow the order of the two names.
            int id = 1;
            for (String name : new String[]{"screen_brightness", "font_scale"}) {
                // Each value is read when the query runs, so a key that was never set or has been
                // deleted shows up as null.
                cursor.addRow(new Object[]{id++, name, Settings.System.getString(getContext().getContentResolver(), name)});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Only query matters to these tests; the remaining overrides just satisfy
            // ContentProvider.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void serveSettingsTable() {
        Robolectric.setupContentProvider(SettingsTableProvider.class, "settings");
    }

    @Test
    public void writesReadsAndReportsOnlyChangedValues() {
        SettingType.System.getSetter().invoke("screen_brightness", "100");
        SettingType.System.getSetter().invoke("font_scale", "1.0");
        SettingsWithType before = new SettingsWithType(SettingType.System.getAll(RuntimeEnvironment.getApplication()));
        // Each entry prints as "type - name: value", in the provider's row order.
        assertEquals("[System - screen_brightness: 100, System - font_scale: 1.0]", before.toString());
        assertEquals("100", before.get(0).getValueFromSystem());

        SettingType.System.getSetter().invoke("screen_brightness", "120");
        SettingsWithType after = new SettingsWithType(SettingType.System.getAll(RuntimeEnvironment.getApplication()));
        // Only screen_brightness changed from 100 to 120, so it is the only difference, and
        // font_scale, still 1.0, is left out.
        List<SettingWithChange> changes = after.getDifferences(before);
        assertEquals("[System - screen_brightness: 100 -> 120]", changes.toString());

        // Writing the old entry back to the system restores 100.
        changes.get(0).getOld().setInSystem();
        assertEquals("100", SettingType.System.getGetter().invoke("screen_brightness"));
        SettingType.System.getDeleter().invoke("font_scale");
        assertEquals(null, SettingType.System.getGetter().invoke("font_scale"));
        // After the delete, the same setting read through SettingWithType gives an empty string
        // where the getter gave null.
        assertEquals("", new SettingWithType(SettingType.System, new Setting("font_scale", null)).getValueFromSystem());
        assertEquals(List.of(), SettingType.Global.getAll(RuntimeEnvironment.getApplication()));
    }
}
