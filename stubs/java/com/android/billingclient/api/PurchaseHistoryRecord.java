package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's history record of a purchase.
 */
public class PurchaseHistoryRecord {
    /**
     * Holds only the token; Play Billing's record also gives products, time and signature.
     */
    private final String purchaseToken;

    PurchaseHistoryRecord(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
