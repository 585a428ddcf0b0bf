/*
 * Switches this app's ActivityLaunchApp component on or off in response to an enable/disable
 * broadcast. On the sending side, putData addresses the intent to the receiver of the package
 * given in the data and adds the flag. On the receiving side, handleIntent reads the flag and
 * applies it through setComponentEnabled. The direction is from AutoApps to the app.
 */
package com.fenvolia.autoapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class EnableDisableAppAction extends BroadcastReceiverAutoAppsAction<EnableDisableData> {

	public EnableDisableAppAction(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
	    return "com.fenvolia.autoapps.ACTION_ENABLE_DISABLE_APP";
	}
	
	@Override
	protected void handleIntent(Intent intent) {
	    // A missing extra falls back to true, so the component gets enabled.
	    boolean enable = intent.getBooleanExtra(AutoAppsUtil.EXTRA_ENABLE_DISABLE, AutoAppsUtil.DEFAULT_ENABLE_DISABLE);
	    
	    ComponentName componentName = new ComponentName(context.getPackageName(), ActivityLaunchApp.class.getName());
	    setComponentEnabled(context, componentName, enable);
	    
	}

    @Override
    public void putData(Intent intent, EnableDisableData data) {
        // Targets the receiver in the package named by data.communication, using this app's
        // receiver class name. send() broadcasts it.
        intent.setComponent(new ComponentName(data.communication.getPackageName(), BroadcastReceiverAutoApps.class.getName()));
        intent.putExtra(AutoAppsUtil.EXTRA_ENABLE_DISABLE, data.enabled);
    }

	public static void setComponentEnabled(Context context, final ComponentName componentName, boolean enabled) {
	    int state = (enabled) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
	    PackageManager pm = context.getPackageManager();
		// DONT_KILL_APP keeps the running process alive while the component state changes.
		pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
	}

	@Override
	protected Direction getDirection() {
		return Direction.AutoAppsToApp;
	}	
}
