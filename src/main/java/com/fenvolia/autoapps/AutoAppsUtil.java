/*
 * Shared intent extra keys for the inter-app broadcasts and services, plus the enable flag used
 * when a sender leaves that extra out.
 */
package com.fenvolia.autoapps;

public class AutoAppsUtil {
	public static final String EXTRA_COMMAND = "com.fenvolia.autoapps.EXTRA_COMMAND";
	public static final String EXTRA_IS_UNLOCKED = "com.fenvolia.autoapps.EXTRA_IS_UNLOCKED";
	public static final String EXTRA_PACKAGE_NAME = "com.fenvolia.autoapps.EXTRA_PACKAGE_NAME";
    public static final String EXTRA_ENABLE_DISABLE = "com.fenvolia.autoapps.EXTRA_ENABLE_DISABLE";
    /**
     * Fallback in EnableDisableAppAction.handleIntent, so an intent without the extra enables the
     * component.
     */
    public static final boolean DEFAULT_ENABLE_DISABLE = true;
    public static final String EXTRA_DATA = "com.fenvolia.autoapps.EXTRA_DATA";
    public static final String EXTRA_DATA_TYPE = "com.fenvolia.autoapps.EXTRA_DATA_TYPE";
}
