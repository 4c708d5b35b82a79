// Part of the AppLovin MAX rewarded-video stand-in (see ads/MaxRewardedAd.java).
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
