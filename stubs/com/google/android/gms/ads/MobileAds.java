// Stand-in for Google Mobile Ads (play-services-ads is not served): hands out the rewarded video
// stand-in. No ad is available unless a test sets one with setRewardedVideo.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static RewardItem rewardedVideo;

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new instance each call here, where the real library hands out one shared instance.
        return new RewardedVideoAd();
    }

    /**
     * The ad the next loads find, given by its reward; null (the default) means no ad.
     */
    public static void setRewardedVideo(RewardItem reward) {
        rewardedVideo = reward;
    }

    public static RewardItem getRewardedVideo() {
        return rewardedVideo;
    }
}
