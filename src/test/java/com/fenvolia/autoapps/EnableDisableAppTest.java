/*
 * Checks that an enable/disable message switches the ActivityLaunchApp component on and off,
 * whether it is sent through EnableDisableAppAction or as a bare broadcast to
 * BroadcastReceiverAutoApps. The helper sends one message, confirms that exactly one broadcast
 * went out, runs the main looper so the receiver acts, then reads the component's enabled state.
 */
package com.fenvolia.autoapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.fenvolia.common.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class EnableDisableAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName launcher = new ComponentName(app, ActivityLaunchApp.class);

    private int sendAndReadLauncherState(Boolean enabled) {
        // The count before sending lets the helper prove that each send emits exactly one
        // broadcast.
        int sentBefore = shadowOf(app).getBroadcastIntents().size();
        // Null sends the bare action with no data attached.
        if (enabled == null) {
            app.sendBroadcast(new Intent("com.fenvolia.autoapps.ACTION_ENABLE_DISABLE_APP").setComponent(new ComponentName(app, BroadcastReceiverAutoApps.class)));
        } else {
            EnableDisableData data = new EnableDisableData();
            data.communication = new AppInfo(app.getPackageName(), "AutoGmail");
            data.enabled = enabled;
            new EnableDisableAppAction(app).send(data);
        }
        assertEquals(sentBefore + 1, shadowOf(app).getBroadcastIntents().size());
        // Broadcasts are delivered on the main looper, so the state is read only after that looper
        // runs dry.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getPackageManager().getComponentEnabledSetting(launcher);
    }

    @Test
    public void enableDisableMessageSwitchesTheLauncherActivity() {
        boolean registered = false;
        // Fails early if no BroadcastReceiverAutoApps is registered, because every later check
        // depends on it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.getBroadcastReceiver() instanceof BroadcastReceiverAutoApps;
        }
        assertTrue(registered);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, sendAndReadLauncherState(false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, sendAndReadLauncherState(true));
        // Disables again so that the null case starts from disabled; its ENABLED result then shows
        // the bare message did the enabling.
        sendAndReadLauncherState(false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, sendAndReadLauncherState(null));
    }
}
