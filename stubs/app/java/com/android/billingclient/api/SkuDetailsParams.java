package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/*
 * Plain stand-in for the Play Billing library (not served by the registries here): only the
 * members the game calls. It answers unpaid: setup succeeds, no sku details and no purchases are
 * known, and a billing flow ends without a purchase.
 */
public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();

        public Builder setSkusList(List<String> skus) {
            this.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
