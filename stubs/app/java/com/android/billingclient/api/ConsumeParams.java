package com.android.billingclient.api;

/*
 * Plain stand-in for the Play Billing library (not served by the registries here): only the
 * members the game calls. It answers unpaid: setup succeeds, no sku details and no purchases are
 * known, and a billing flow ends without a purchase.
 */
public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
