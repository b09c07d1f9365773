/*
 * Defines BillingManager's callbacks for Play Billing results. Three abstract connection callbacks
 * sit beside empty success/error pairs for purchases, consumes, product details, history and
 * purchase queries. A subclass overrides only the results it needs.
 */
package cn.drabevex.android.pay.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

/**
 * BillingManager's callback. The connection callbacks must be given; every result callback does
 * nothing unless overridden.
 */
public abstract class BillingListener {

    /**
     * Abstract, like onConnected and onConnectFailed, so every subclass must decide what a lost,
     * made or failed connection means.
     */
    public abstract void onDisconnected();

    public abstract void onConnected();

    public abstract void onConnectFailed();

    /**
     * Carries only a message, with no BillingResult.
     */
    public void onError(String message) {
    }

    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    }

    /**
     * Each error callback gets the same BillingResult and data shape as its success twin; override
     * both to see failures.
     */
    public void onPurchasesError(BillingResult billingResult, List<Purchase> purchases) {
    }

    public void onConsumeSuccess(BillingResult billingResult, Purchase purchase) {
    }

    public void onConsumeError(BillingResult billingResult, Purchase purchase) {
    }

    public void onConsumeByTokenSuccess(BillingResult billingResult, Purchase purchase) {
    }

    public void onConsumeByTokenError(BillingResult billingResult, Purchase purchase) {
    }

    public void onSkuDetails(BillingResult billingResult, List<ProductDetails> productDetails) {
    }

    public void onSkuDetailsError(BillingResult billingResult, List<ProductDetails> productDetails) {
    }

    public void onPurchaseHistory(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
    }

    public void onPurchaseHistoryError(BillingResult billingResult, List<PurchaseHistoryRecord> records) {
    }

    public void onQueryPurchases(BillingResult billingResult, List<Purchase> purchases) {
    }

    public void onQueryPurchasesError(BillingResult billingResult, List<Purchase> purchases) {
    }
}
