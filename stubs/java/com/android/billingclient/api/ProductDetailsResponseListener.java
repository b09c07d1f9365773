package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's listener of the same name.
 */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
}
