// Part of the AppLovin MAX rewarded-video stand-in (see ads/MaxRewardedAd.java).
package com.applovin.mediation;

public interface MaxReward {
}
