/*
 * Browses for an installed app and stores its display name, as returned by getName, as the
 * preference value.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.AppInfo;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public final class BrowseForAppName extends BrowseForApp {
    public BrowseForAppName(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference preference) {
        super(context, requestCode, preference);
    }

    @Override
    public String getValue(AppInfo object) {
        return object.getName();
    }
}
