// Stand-in for the GameAnalytics SDK, which no registry here serves: a small working replacement that keeps its
// configuration and, once initialised, records each event it accepts as a log line under the tag "GameAnalytics"
// naming the event's kind and fields. Resource events need a configured currency and item type, as in the SDK.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameAnalytics {
    public static final String TAG = "GameAnalytics";
    private static boolean autoDetectAppVersion = false;
    private static List<String> currencies = Collections.emptyList();
    private static List<String> itemTypes = Collections.emptyList();
    private static String gameKey = null;

    public static void configureAutoDetectAppVersion(boolean flag) {
        autoDetectAppVersion = flag;
    }

    public static void configureAvailableResourceCurrencies(String... resourceCurrencies) {
        currencies = Arrays.asList(resourceCurrencies);
    }

    public static void configureAvailableResourceItemTypes(String... resourceItemTypes) {
        itemTypes = Arrays.asList(resourceItemTypes);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
        record("initialize", gameKey, activity.getPackageName(), autoDetectAppVersion);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01) {
        record("progression", status, progression01);
    }

    public static void addProgressionEvent(GAProgressionStatus status, String progression01, double score) {
        record("progression", status, progression01, score);
    }

    public static void addResourceEvent(GAResourceFlowType flowType, String currency, float amount, String itemType, String itemId) {
        if (!currencies.contains(currency) || !itemTypes.contains(itemType)) {
            Log.w(TAG, "resource event dropped, not configured: " + currency + "," + itemType);
            return;
        }
        record("resource", flowType, currency, amount, itemType, itemId);
    }

    public static void addErrorEvent(GAErrorSeverity severity, String message) {
        record("error", severity, message);
    }

    public static void addDesignEvent(String eventId, double value) {
        record("design", eventId, value);
    }

    public static void addBusinessEvent(String currency, int amount, String itemType, String itemId, String cartType,
                                        String receipt, String store, String signature) {
        record("business", currency, amount, itemType, itemId, cartType, store);
    }

    private static void record(String kind, Object... fields) {
        if (gameKey == null) {
            Log.w(TAG, kind + " event dropped, not initialized");
            return;
        }
        Log.i(TAG, kind + ":" + TextUtils.join(",", fields));
    }
}
