package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's listener of the same name.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
