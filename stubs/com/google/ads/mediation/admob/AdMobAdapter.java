package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter (play-services-ads is not served): only its class
 * is used, as the key of an ad request's network extras.
 */
public final class AdMobAdapter {
}
