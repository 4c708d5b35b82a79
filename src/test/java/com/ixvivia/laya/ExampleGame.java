/*
 * Drives one session through NativeMarket the way the game's JavaScript would: a login, three
 * analytics submissions, a price query, a purchase and a video ad. Nothing is asserted; the
 * analytics and JavaScript logs are printed for a reader.
 */
package com.ixvivia.laya;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.gameanalytics.sdk.GameAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import layaair.game.browser.ExportJavaFunction;

/** The start: launches the game's Activity and plays its JavaScript part, printing what comes back (not a test). */
public class ExampleGame extends GameTest {
    @Test
    public void Play() {
        // gem1 is stocked so that InitPayment finds its price. It is never added to paidProducts,
        // so the store answers the purchase as canceled.
        BillingClient.products.put("gem1", new ProductDetails("gem1", "Gems", 990000, "USD", "$0.99"));
        Start();
        NativeMarket.Login();
        NativeMarket.SubmitUserData("{\"Type\":\"EnterBattle\",\"Stage\":1,\"BattleType\":\"Main\"}");
        NativeMarket.SubmitUserData("{\"Type\":\"ExistBattle\",\"Stage\":1,\"BattleType\":\"Main\",\"IsWin\":true,\"Wave\":8}");
        NativeMarket.SubmitUserData("{\"Type\":\"Reward\",\"Key\":\"Money\",\"Value\":\"50\",\"FnType\":\"Battle\",\"FnName\":\"win\"}");
        NativeMarket.InitPayment("{\"ProductIds\":\"gem1\"}");
        NativeMarket.Pay("{\"Platform\":\"gem1\",\"GameSrvOrderId\":\"order-1\"}");
        // launchBillingFlow posts the purchase result to the main looper, so nothing reaches the
        // game until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        NativeMarket.ShowVideoAd("{\"From\":\"shop\"}");
        // Prints only what GameAnalytics and the JavaScript bridge logged, in the order each was
        // logged.
        for(String tag : new String[]{GameAnalytics.TAG, ExportJavaFunction.TAG}){
            for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)){
                System.out.println(tag+": "+item.msg);
            }
        }
    }
}
