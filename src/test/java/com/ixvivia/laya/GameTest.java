package com.ixvivia.laya;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;

/** Starts the game's launcher Activity with the stand-ins' state cleared, and reads what reaches JavaScript and analytics. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<MainActivity> m_Controller;
    protected MainActivity m_Activity;

    @Before
    public void ClearStandIns() {
        ShadowLog.clear();
        BillingClient.connectionFails=false;
        BillingClient.productDetailsSupported=true;
        BillingClient.products.clear();
        BillingClient.paidProducts.clear();
        BillingClient.purchases.clear();
        AppUpdateManager.updateAvailability=UpdateAvailability.UPDATE_NOT_AVAILABLE;
        MaxRewardedAd.nextLoadError=null;
    }

    protected void Start() {
        // setup drives create, start and resume, so the adapter has been created and resumed by
        // the time Start returns.
        m_Controller=Robolectric.buildActivity(MainActivity.class).setup();
        m_Activity=m_Controller.get();
    }

    /** The values that the game's JavaScript got for NativeMarket's method, in order. */
    protected static List<String> Js(String method) {
        // A log line "NativeMarket.Pay {}" gives "{}" for Pay. The trailing space in the prefix
        // keeps Pay from also matching a longer method name.
        return Logged(ExportJavaFunction.TAG, "NativeMarket."+method+" ");
    }

    /** The analytics events of one kind that GameAnalytics recorded, as their fields. */
    protected static List<String> Events(String kind) {
        // The message "business:USD,99,Gems,gem1,,google_play" gives
        // "USD,99,Gems,gem1,,google_play" for business.
        return Logged(GameAnalytics.TAG, kind+":");
    }

    private static List<String> Logged(String tag, String prefix) {
        List<String> found=new ArrayList<>();
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)){
            // Lines without the prefix are skipped, and the prefix is cut off the lines that
            // match.
            if(item.msg.startsWith(prefix)){
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }
}
