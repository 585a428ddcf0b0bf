// Stand-in for Google Mobile Ads (play-services-ads is not served): the reward a watched rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
