package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's purchase: a product of a type bought under a token.
 */
public class Purchase {
    /**
     * No product ids, order id, purchase state or signature here, unlike Play Billing's purchase.
     */
    final String productType;
    private final String purchaseToken;

    Purchase(String productType, String purchaseToken) {
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
