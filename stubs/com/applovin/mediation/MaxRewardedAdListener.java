// Part of the AppLovin MAX rewarded-video stand-in (see ads/MaxRewardedAd.java).
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);
    void onAdLoadFailed(String adUnitId, MaxError error);
    void onAdDisplayed(MaxAd ad);
    void onAdDisplayFailed(MaxAd ad, MaxError error);
    void onUserRewarded(MaxAd ad, MaxReward reward);
    void onAdHidden(MaxAd ad);
}
