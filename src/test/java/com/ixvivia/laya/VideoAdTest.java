package com.ixvivia.laya;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxRewardedAd;

import org.junit.Test;

public class VideoAdTest extends GameTest {
    private static final String REWARD="{\"Ret\":\"Success\"}";

    @Test
    public void LoadedAdRewardsTheGameAndTheNextOneLoads() {
        Start();
        NativeMarket.ShowVideoAd("{\"From\":\"shop\"}");
        // The second show succeeds because the adapter loads the next ad after the first one is
        // shown.
        NativeMarket.ShowVideoAd("{\"From\":\"shop\"}");
        assertEquals("["+REWARD+", "+REWARD+"]", Js("ShowVideoAd").toString());
    }

    @Test
    public void FailedLoadAnswersLoadFailedWithItsInfoAndLoadsAgain() {
        // The error applies to the next load only. After the failed load the adapter loads again,
        // so the second call is rewarded.
        MaxRewardedAd.nextLoadError="no fill";
        Start();
        NativeMarket.ShowVideoAd("{\"From\":\"shop\"}");
        NativeMarket.ShowVideoAd("{\"From\":\"shop\"}");
        assertEquals("[{\"Ret\":\"LoadFailed\",\"Info\":\"no fill\"}, "+REWARD+"]", Js("ShowVideoAd").toString());
    }
}
