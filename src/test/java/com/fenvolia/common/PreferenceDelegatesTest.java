/*
 * Tests the preference delegates by calling getValue and setValue as Kotlin property access would,
 * with the property references built here. When no key is given, the key is the property's name
 * followed by the suffix argument. When a key is given, the property's name plays no part.
 * Delegates that share a key share the stored value, even across instances. A stored value of the
 * wrong type reads as the default. Optional functions run on write or on read. Objects are stored
 * as JSON.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

@RunWith(RobolectricTestRunner.class)
public class PreferenceDelegatesTest {
    /** A property reference like the ones Kotlin hands to a delegate. */
    private static KProperty<?> property(String name) {
        // Only the name matters to the delegates here; the package and signature just make a valid
        // reference.
        return Reflection.mutableProperty0(new MutablePropertyReference0Impl(Reflection.getOrCreateKotlinPackage(PreferenceDelegatesTest.class, "test"), name, "<v#0>"));
    }

    /**
     * Shared by the delegates whose property name is irrelevant, because they are given an
     * explicit key.
     */
    private static final KProperty<?> VALUE = property("value");

    /**
     * A plain two-field class, written to JSON with its field names in the order they are
     * declared.
     */
    public static class Point {
        int x;
        String label;

        Point(int x, String label) {
            this.x = x;
            this.label = label;
        }
    }

    @Test
    public void delegatesWriteReadBackAndFallBackToTheirDefaults() {
        // No key and an empty suffix, so the value is stored under "count".
        IntPreference count = new IntPreference(7, "", null);
        assertEquals(7, count.getValue(null, property("count")));
        count.setValue(null, property("count"), 3);
        assertEquals(3, count.getValue(null, property("count")));
        // The suffix "-other" makes the key "count-other", which has never been written, so the
        // default 7 is read.
        assertEquals(7, new IntPreference(7, "-other", null).getValue(null, property("count")));
        // A value of another type under the key is read as the default.
        Prefs.putString(CommonApplication.getInstance(), "text", "x");
        assertEquals(7, new IntPreference(7, "", "text").getValue(null, property("ignored")));

        List<Boolean> seenBeforeWrite = new ArrayList<>();
        // The callback reads the stored flag while setValue runs and still sees the default true,
        // which shows it runs before the write.
        BooleanPreference flag = new BooleanPreference(true, "", "flag", value -> {
            seenBeforeWrite.add(Preferences.readBoolean(CommonApplication.getInstance(), "flag", true));
            return null;
        });
        flag.setValue(null, VALUE, false);
        assertFalse(flag.getValue(null, VALUE));
        assertEquals(List.of(true), seenBeforeWrite);

        StringPreference name = new StringPreference("none", "", null, value -> value.toUpperCase());
        name.setValue(null, property("name"), "abc");
        assertEquals("ABC", name.getValue(null, property("name")));
        name.setValue(null, property("name"), "");
        // Storing an empty string makes the read fall back to the default "none", and the
        // function's upper-casing doesn't apply to it.
        assertEquals("none", name.getValue(null, property("name")));

        LongPreference time = new LongPreference(5L, "", null, value -> value * 2);
        // Nothing is stored, so the default 5 goes through the function and reads as 10.
        assertEquals(10L, time.getValue(null, property("time")));
        new FloatPreference(0f, "", null).setValue(null, property("scale"), 1.5f);
        // A second FloatPreference instance reads what the first one wrote, because both use the
        // key "scale".
        assertEquals(1.5f, new FloatPreference(0f, "", null).getValue(null, property("scale")), 0f);
    }

    @Test
    public void objectPreferenceIsStoredAsJson() {
        PreferenceDelegate<Point> point = new PreferenceDelegate<>(Point.class, null, true, "-a", "savedPosition");
        point.setValue(null, VALUE, new Point(4, "four"));
        // The key is "savedPosition" plus the suffix "-a", and x is written before label, as Point
        // declares them.
        assertEquals("{\"x\":4,\"label\":\"four\"}", Prefs.getString(CommonApplication.getInstance(), "savedPosition-a"));
        // The property is named "other", but the explicit key and suffix still find the stored
        // JSON.
        Point read = new PreferenceDelegate<>(Point.class, null, false, "-a", "savedPosition").getValue(null, property("other"));
        assertEquals(4, read.x);
        assertEquals("four", read.label);
    }

    @Test
    public void oneTimePreferenceIsTrueOnlyOnce() {
        // The first read gives true and every later read gives false, and this holds per first
        // argument rather than per instance: a new "repository A" delegate is already false, while
        // "repository B" is still true once.
        OneTimePreference first = new OneTimePreference("repository A", "refreshFirstTime");
        assertTrue(first.getValue(null, VALUE));
        assertFalse(first.getValue(null, VALUE));
        assertFalse(new OneTimePreference("repository A", "refreshFirstTime").getValue(null, VALUE));
        assertTrue(new OneTimePreference("repository B", "refreshFirstTime").getValue(null, VALUE));
    }

    @Test
    public void permissionFlagWrittenAndReadThroughDifferentPropertiesAgrees() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String permission = "android.permission.CAMERA";
        // The value is false until setPermissionAsked records the permission and true afterwards.
        assertFalse(AppUtilsKt.shouldShowPermissionDialog(activity, permission));
        AppUtilsKt.setPermissionAsked(permission);
        assertTrue(AppUtilsKt.shouldShowPermissionDialog(activity, permission));
    }
}
