// Part of the Google Play Billing stand-in (see BillingClient.java).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String productId;
    private final String purchaseToken = UUID.randomUUID().toString();
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;

    /** A paid purchase of productId, as the store records it. */
    public Purchase(String productId, String obfuscatedAccountId) {
        this.productId = productId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
        Map<String, Object> json = new HashMap<>();
        json.put("productId", productId);
        json.put("purchaseToken", purchaseToken);
        json.put("obfuscatedAccountId", obfuscatedAccountId);
        json.put("purchaseState", 0);
        this.originalJson = new JSONObject(json).toString();
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** The store's signature of the original JSON: here a name-based UUID of it, as no key is had. */
    public String getSignature() {
        return UUID.nameUUIDFromBytes(originalJson.getBytes()).toString();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public List<String> getSkus() {
        return getProducts();
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
