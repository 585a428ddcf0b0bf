/*
 * Thin wrappers over Build.VERSION.SDK_INT: isAtLeast is inclusive, isBefore and its two aliases
 * are strict, and isApi is exact. For example, on API 26 isAtLeast(26) is true and isBefore(26) is
 * false.
 */
package com.fenvolia.common8;

import android.os.Build;

/**
 * Compares the device's API level with a given one.
 */
public class AndroidVersion {
    public static boolean isAtLeast(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean isBefore(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    public static boolean isOlderThan(int api) {
        return isBefore(api);
    }

    public static boolean isLowerThan(int api) {
        return isBefore(api);
    }

    public static boolean isApi(int api) {
        return Build.VERSION.SDK_INT == api;
    }
}
