/*
 * Browses for an installed app and stores its package name, rather than its display name, as the
 * preference value.
 */
package com.fenvolia.common.activity;

import android.preference.EditTextPreference;

import com.fenvolia.common.AppInfo;
import com.fenvolia.common.tasker.PreferenceActivitySingle;

public final class BrowseForAppPackage extends BrowseForApp {
    public BrowseForAppPackage(PreferenceActivitySingle<?> context, int requestCode, EditTextPreference preference) {
        super(context, requestCode, preference);
    }

    @Override
    public String getValue(AppInfo object) {
        return object.getPackageName();
    }
}
