/*
 * Runs GenericActionRequestPermissions twice for the camera permission. Each run starts a blank
 * helper activity, which the test launches. The first run makes a normal permission request. The
 * second run, after a denial with no rationale on offer, opens this app's page in the system
 * settings instead of asking again.
 */
package com.fenvolia.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.ActivityRunnerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GenericActionRequestPermissionsTest {
    @Test
    public void asksOnceThenOpensTheAppSettingsAfterDontAskAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GenericActionRequestPermissions action = new GenericActionRequestPermissions(Manifest.permission.CAMERA);

        action.execute(app);
        // The action asks for a blank activity to be started; the helper launches it so that the
        // request can run inside it.
        ActivityController<ActivityBlankRx> first = ActivityRunnerTest.launchRequestedBlankActivity();
        // the system's request screen is started after the request is recorded; take it off the
        // started activities so that it can't stand in for the settings page below
        Intent asked = ActivityRunnerTest.nextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();
        // The request is made with the fixed request code 123 and names only the camera
        // permission.
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The first activity is destroyed so that the second run gets a fresh one whose requests
        // can be checked separately.
        first.destroy();

        // the user denied it and the system offers no rationale any more: "don't ask again"
        action.execute(app);
        // On the second run the same action changes what it does, because a request has already
        // been recorded.
        ActivityController<ActivityBlankRx> second = ActivityRunnerTest.launchRequestedBlankActivity();
        Intent settings = ActivityRunnerTest.nextStartedActivity();
        // The settings page is chosen by its action and a "package:" URI built from this app's
        // package name.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The second activity never requests the permission.
        assertNull(shadowOf(second.get()).getLastRequestedPermission());
        second.destroy();
    }
}
