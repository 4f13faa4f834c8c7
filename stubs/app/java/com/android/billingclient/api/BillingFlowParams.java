package com.android.billingclient.api;

/*
 * Plain stand-in for the Play Billing library (not served by the registries here): only the
 * members the game calls. It answers unpaid: setup succeeds, no sku details and no purchases are
 * known, and a billing flow ends without a purchase.
 */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
