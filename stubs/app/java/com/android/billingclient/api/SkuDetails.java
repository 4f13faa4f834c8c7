package com.android.billingclient.api;

/*
 * Plain stand-in for the Play Billing library (not served by the registries here): only the
 * members the game calls. It answers unpaid: setup succeeds, no sku details and no purchases are
 * known, and a billing flow ends without a purchase.
 */
public class SkuDetails {
    private final String sku;
    private final String description;
    private final String price;

    public SkuDetails(String sku, String description, String price) {
        this.sku = sku;
        this.description = description;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
