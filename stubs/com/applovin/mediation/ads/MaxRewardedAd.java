// Stand-in for AppLovin MAX rewarded video, an ad service that is not rebuilt here. loadAd loads an ad at once
// unless a test's own call sets nextLoadError; showAd shows the ready ad: displayed, rewarded, hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    /** Why the next load fails; only a test's own call sets it. */
    public static String nextLoadError = null;

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd readyAd = null;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return readyAd != null;
    }

    public void loadAd() {
        if (nextLoadError != null) {
            MaxError error = new MaxError(nextLoadError);
            nextLoadError = null;
            listener.onAdLoadFailed(adUnitId, error);
            return;
        }
        readyAd = new MaxAd() {};
        listener.onAdLoaded(readyAd);
    }

    public void showAd() {
        MaxAd ad = readyAd;
        readyAd = null;
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError("no ad is ready"));
            return;
        }
        listener.onAdDisplayed(ad);
        listener.onUserRewarded(ad, new MaxReward() {});
        listener.onAdHidden(ad);
    }
}
