// Stand-in for Google Mobile Ads (play-services-ads is not served). No ad server stands behind it:
// a load finds an ad only when a test has set one through MobileAds.setRewardedVideo, else it fails
// with "no fill"; showing that ad plays it through and gives its reward.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedVideoAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private RewardedVideoAdListener listener;
    private RewardItem loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = MobileAds.getRewardedVideo();
        if (listener == null) return;
        if (loaded == null) listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        else listener.onRewardedVideoAdLoaded();
    }

    /**
     * All listener events fire at once within this call, unlike the real SDK, which shows a
     * full-screen video and reports them later as it plays.
     */
    public void show() {
        RewardItem reward = loaded;
        loaded = null;
        if (reward == null || listener == null) return;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(reward);
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
        loaded = null;
    }
}
