/*
 * Logs plugin-query debug messages to the activity log under the "Plugin Query" category.
 */
package com.fenvolia.common.tasker;

import com.fenvolia.log.ActivityLogTabs;

public final class IntentServiceQueryKt {
    static final void logDebug(String message) {
        ActivityLogTabs.log(message, true, PLUGIN_QUERY_CATEGORY);
    }


    private static final String PLUGIN_QUERY_CATEGORY = "Plugin Query";
}
