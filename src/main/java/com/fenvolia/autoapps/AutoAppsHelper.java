/*
 * Decides whether to prompt for a store review by combining two checks: the installer package that
 * the package manager reports for this app, and a flag kept by the shared reviews helper.
 */
package com.fenvolia.autoapps;

import android.app.Activity;

import com.fenvolia.common.reviews.GooglePlayReviewsKt;

/**
 * Helpers shared by the AutoApps plug-ins.
 */
public class AutoAppsHelper {
    /**
     * A Google Play review is asked for only when the app was installed from Google Play and no
     * review was asked for before.
     */
    public static boolean canAskForReview(Activity activity) {
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        // The installer may be null, for example when the app was installed outside a store.
        // Calling equals on the constant keeps that case false without a null check.
        return "com.android.vending".equals(installer) && !GooglePlayReviewsKt.getHasAskedToReviewOnGooglePlay(activity);
    }
}
