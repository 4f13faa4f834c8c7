package com.android.billingclient.api;

/*
 * Plain stand-in for the Play Billing library (not served by the registries here): only the
 * members the game calls. It answers unpaid: setup succeeds, no sku details and no purchases are
 * known, and a billing flow ends without a purchase.
 */
public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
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

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
