/*
 * Gives code without a Context a wrapper around the application instance. Each getContext call
 * makes a new wrapper over the same application, so no wrapper holds state of its own.
 */
package com.fenvolia.common;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The running application, for code that has no Context at hand.
 */
public final class App extends ContextWrapper {
    private App(Context base) {
        super(base);
    }

    public static App getContext() {
        return new App(CommonApplication.getInstance());
    }

    /** The string resource privacy_policy_url, or null when the app has none. */
    public String getPrivacyPolicyUrl() {
        // getIdentifier looks the resource up by name at run time and returns 0 when the app
        // defines no such string; that case maps to null.
        int id = getResources().getIdentifier("privacy_policy_url", "string", getPackageName());
        return id == 0 ? null : getString(id);
    }
}
