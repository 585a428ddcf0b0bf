package com.fenvolia.autoapps;

import com.fenvolia.common.AppInfo;

/**
 * Payload for EnableDisableAppAction, holding the target app and the state to set.
 */
public class EnableDisableData extends AutoAppsData {
    public AppInfo communication;
    public boolean enabled;
}
