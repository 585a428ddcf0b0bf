package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SettingsLoader {
    public static final List<SettingWithType> loadSettings(Context context, SettingType settingType) {
        return querySettings(context, settingType);
    }

    private static final List<SettingWithType> querySettings(Context context, SettingType settingType) {
        Uri uri = AppUtilsKt.parseUri("content://settings/" + settingType.getTableName());
        // A table name that does not parse to a URI yields an empty list rather than null, so
        // callers can iterate the result without a check.
        if (uri != null) {
            Iterable rows = AppUtilsKt.queryAllProperties$default(context, uri, null, null, null, 0, 16, null);
            Collection settings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
            for (HashMap settingMap : (Iterable<HashMap>) rows) {
                settings.add(JsonConverter.getInstance().fromJson(SettingMapUtil.toJson(settingMap), Setting.class));
            }
            Collection settingsWithType = new ArrayList<>(CollectionsKt.collectionSizeOrDefault((Iterable) settings, 10));
            for (Setting setting : (Iterable<Setting>) settings) {
                settingsWithType.add(new SettingWithType(settingType, setting));
            }
            return (List) settingsWithType;
        }
        return CollectionsKt.emptyList();
    }
}
