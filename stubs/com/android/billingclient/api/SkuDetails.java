// Part of the Google Play Billing stand-in (see BillingClient.java).
package com.android.billingclient.api;

/** The older form of a product's details, read from the store's ProductDetails. */
public class SkuDetails {
    private final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }

    public String getSku() {
        return product.getProductId();
    }

    public String getTitle() {
        return product.getTitle();
    }

    public String getPrice() {
        return product.getOneTimePurchaseOfferDetails().getFormattedPrice();
    }

    public String getPriceCurrencyCode() {
        return product.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
    }

    public long getPriceAmountMicros() {
        return product.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
    }
}
