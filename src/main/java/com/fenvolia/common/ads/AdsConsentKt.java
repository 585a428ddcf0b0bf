/*
 * Maps a ConsentStatus to whether ads may run and adds the non-personalized flag to AdMob
 * requests, reading the shared AdsConsent store.
 */
package com.fenvolia.common.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdsConsentKt {
    public static final void addNonPersonalizedExtras(AdRequest.Builder builder) {
        // Blocks for the store's answer; a NON_PERSONALIZED status attaches npa=1 for
        // AdMobAdapter, and other statuses leave the builder unchanged.
        if (AdsConsent.consent.shouldShowNonPersonalizedAds().blockingGet().booleanValue()) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
    }

    public static final boolean getShowAds(ConsentStatus status) {
        return getShowPersonalizedAds(status) || getShowNonPersonalizedAds(status);
    }

    public static final boolean getShowPersonalizedAds(ConsentStatus status) {
        return status == ConsentStatus.PERSONALIZED;
    }

    public static final boolean getShowNonPersonalizedAds(ConsentStatus status) {
        return status == ConsentStatus.NON_PERSONALIZED;
    }
}
