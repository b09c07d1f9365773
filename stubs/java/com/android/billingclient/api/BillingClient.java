package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's client, which no registry here serves. It is a store that
 * takes no payment: it connects at once, knows no products and holds no purchases until a test's
 * own addProduct / addPurchase call, and answers every call right away on the caller's thread.
 * A purchase flow buys nothing and ends in BILLING_UNAVAILABLE.
 */
public class BillingClient {
    private static final Map<String, ProductDetails> PRODUCTS = new LinkedHashMap<>();
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    private static final List<Purchase> HISTORY = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store gets to know a product. */
    public static synchronized void addProduct(String productId, String productType) {
        PRODUCTS.put(productId, new ProductDetails(productId, productType));
    }

    /** For tests only: the store holds a purchase of a product under a token. */
    public static synchronized Purchase addPurchase(String productId, String productType, String purchaseToken) {
        Purchase purchase = new Purchase(productType, purchaseToken);
        PURCHASES.put(purchaseToken, purchase);
        HISTORY.add(purchase);
        return purchase;
    }

    /** For tests only: the store forgets everything. */
    public static synchronized void reset() {
        PRODUCTS.clear();
        PURCHASES.clear();
        HISTORY.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Reports setup finished at once, on the caller's thread; Play Billing instead connects to the
     * Play Store service and reports the outcome later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Always reports and returns BILLING_UNAVAILABLE and shows nothing; Play Billing opens the
     * store's purchase screen and reports the outcome to the purchases-updated listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "this store takes no payment");
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            responseListener.onAcknowledgePurchaseResponse(PURCHASES.containsKey(params.purchaseToken) ? ok() : notOwned());
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            responseListener.onConsumeResponse(PURCHASES.remove(params.purchaseToken) != null ? ok() : notOwned(), params.purchaseToken);
        }
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = PRODUCTS.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(ok(), found);
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : HISTORY) {
                if (purchase.productType.equals(params.productType)) {
                    records.add(new PurchaseHistoryRecord(purchase.getPurchaseToken()));
                }
            }
        }
        responseListener.onPurchaseHistoryResponse(ok(), records);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> held = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : PURCHASES.values()) {
                if (purchase.productType.equals(params.productType)) {
                    held.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(ok(), held);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "this store holds no such purchase");
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, whereas Play Billing's builder turns on support for pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even when no listener was set; Play Billing's build throws
         * IllegalArgumentException without a purchases-updated listener.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
