package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's purchase: a product bought under a token.
 */
public class Purchase {
    final String productId;
    final String productType;
    private final String purchaseToken;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
