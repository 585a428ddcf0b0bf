/*
 * Checks that app_name resolves from resources and that R.string.thread_id still has its pinned
 * number, so a resource renumbering fails here first.
 */
package com.fenvolia.autogmail;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void stringsComeFromResAndPinnedIdsResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("AutoGmail", context.getString(R.string.app_name));
        // InputDelete names its input by this number, not through R
        assertEquals(R.string.thread_id, 2131755252);
        // Reading by the raw number proves the id resolves to the expected text, not merely that R
        // agrees with it.
        assertEquals("Thread Id", context.getString(2131755252));
    }
}
