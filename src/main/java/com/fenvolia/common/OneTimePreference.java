/*
 * Property delegate that returns true on the first read ever and false afterwards. It combines a
 * stored boolean flag with an in-memory firstRunDone, so later reads on the same instance skip
 * storage.
 */
package com.fenvolia.common;

import kotlin.reflect.KProperty;

public final class OneTimePreference {
    private boolean firstRunDone;
    private final String suffix;
    private final String prefName;

    public OneTimePreference(String suffix, String prefName) {
        this.suffix = suffix;
        this.prefName = prefName;
    }

    /**
     * @param property the property instance
     * @return true only the first time it is read, as remembered in the preferences
     */
    public final boolean getValue(Object thisRef, KProperty<?> property) {
        boolean alreadyRun;
        try {
            if (firstRunDone) {
                return false;
            }
            CommonApplication application = CommonApplication.getInstance();
            String name = PreferenceKey.Companion.suffixName(property, suffix, prefName);
            // A stored false means the flag was never set. It is written as true at once, and this
            // read reports true.
            firstRunDone = Preferences.readBoolean(application, name, false);
            if (!firstRunDone) {
                Preferences.writeBoolean(application, name, true);
            }
            alreadyRun = firstRunDone;
        } finally {
            // The finally block sets the in-memory flag even if the read or write throws, so this
            // instance returns false on every later read.
            firstRunDone = true;
        }
        return !alreadyRun;
    }
}
