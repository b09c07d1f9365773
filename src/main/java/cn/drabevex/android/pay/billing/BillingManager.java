/*
 * Wraps the Google Play Billing client behind one shared instance and forwards every result to a
 * single caller-supplied BillingListener. initialize builds the client and installs the
 * purchases-updated handler. Each public operation hands an anonymous listener to connect, which
 * runs the work at once on a ready client or opens a connection first and runs it from the setup
 * callback. The client and callback fields are shared by all these paths, so initialize must run
 * before any operation, and setCallback before results are wanted. Each outcome is reported as a
 * success method, or an error method followed by onError.
 */
package cn.drabevex.android.pay.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.helper.LogUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    /**
     * Created lazily by getInstance; every caller of getInstance shares this instance and so
     * shares its client and callback.
     */
    private static BillingManager instance;

    /**
     * Single receiver for all operation results and purchase updates; while it is null, results
     * are only logged.
     */
    private BillingListener callback;

    /**
     * Null until initialize runs; initialize replaces it with a new client unless the current one
     * reports ready.
     */
    private BillingClient client;

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private BillingManager() {
    }

    public static BillingManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    // Runs listener.onConnected() once the client is ready, starting the connection if needed
    private BillingManager connect(BillingListener listener) {
        // Without a client, initialize has not run; the error goes to the given listener's
        // onError, which the anonymous listeners in this class do not override, and nothing is
        // started.
        if (client == null) {
            if (listener != null) {
                listener.onError("BILLCLIENT IS NULL");
            }
            return this;
        }
        // A ready client runs the work synchronously on the caller's thread without opening
        // another connection.
        if (client != null && client.isReady()) {
            if (listener != null) {
                listener.onConnected();
            }
            return this;
        }
        // Otherwise the work is deferred to onBillingSetupFinished, so the public method returns
        // before the operation runs; each call made while the client is not ready starts its own
        // connection attempt with its own listener.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.log("连接断开");
                // A dropped connection is reported twice to the listener: first onDisconnected,
                // then onError with a fixed message.
                if (listener != null) {
                    listener.onDisconnected();
                    listener.onError("BILL SERVICE DISCONNECTED");
                }
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                LogUtils.log("onBillingSetupFinished code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                // Only an OK setup result runs the work; any other code goes to onConnectFailed,
                // then onError with the library's debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (listener != null) {
                        // Checks the client field again before running the work, since the work
                        // calls methods on that field.
                        if (client == null) {
                            listener.onError("BILLCLIENT IS NULL");
                            return;
                        }
                        listener.onConnected();
                    }
                } else {
                    LogUtils.log("连接失败");
                    if (listener != null) {
                        listener.onConnectFailed();
                        listener.onError(billingResult.getDebugMessage());
                    }
                }
            }
        });
        return this;
    }

    public BillingManager initialize(Context context) {
        // A ready client is kept as is; a client that exists but is not ready, for example after
        // disconnect, is replaced by a new one without being ended first.
        if (client != null && client.isReady()) {
            return this;
        }
        // The application context is used so that the client does not keep a passed Activity
        // alive; purchases started by launchPurchaseFlow report back through this listener, not
        // through that method.
        client = BillingClient.newBuilder(context.getApplicationContext()).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                LogUtils.log("onPurchasesUpdated code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                // On OK the list is forwarded as received and may be null; any other code, such as
                // a user cancelling, goes to onPurchasesError with the same list, then onError.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        if (client == null) {
                            callback.onError("BILLCLIENT IS NULL");
                            return;
                        }
                        callback.onPurchasesUpdated(billingResult, list);
                    }
                } else {
                    if (callback != null) {
                        callback.onPurchasesError(billingResult, list);
                        callback.onError(billingResult.getDebugMessage());
                    }
                }
            }
        }).build();
        return this;
    }

    /**
     * Ends the connection but leaves the client field set, so isReady turns false and the next
     * initialize builds a fresh client.
     */
    public BillingManager disconnect() {
        if (client != null) {
            client.endConnection();
        }
        return this;
    }

    /**
     * The outcome of the purchase is not returned here; it arrives later at the
     * PurchasesUpdatedListener installed in initialize and is forwarded to the callback there.
     */
    public void launchPurchaseFlow(Activity activity, ProductDetails productDetails) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                // A single-element list, so each flow buys exactly the one product passed in.
                ImmutableList productDetailsParamsList = ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
                client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build());
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    /**
     * Acknowledges rather than consumes the purchase, identified by its token, which keeps it
     * owned by the user; the outcome is still reported through onConsumeSuccess or onConsumeError.
     */
    public void consumePurchase(Purchase purchase) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                AcknowledgePurchaseParams acknowledgeParams =
                        AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                client.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        LogUtils.log("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                // The callback is read when the response arrives, so a callback
                                // swapped in after the request receives the result.
                                if (client == null) {
                                    callback.onError("BILLCLIENT IS NULL");
                                    return;
                                }
                                callback.onConsumeSuccess(billingResult, purchase);
                            }
                        } else {
                            if (callback != null) {
                                callback.onConsumeError(billingResult, purchase);
                                callback.onError(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    /**
     * Consumes the purchase by its token through consumeAsync, which lets the same product be
     * bought again; the result carries the original Purchase, not the token the library returns.
     */
    public void consumePurchaseByToken(Purchase purchase) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                client.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        LogUtils.log("onConsumeResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                if (client == null) {
                                    callback.onError("BILLCLIENT IS NULL");
                                    return;
                                }
                                callback.onConsumeByTokenSuccess(billingResult, purchase);
                            }
                        } else {
                            if (callback != null) {
                                callback.onConsumeByTokenError(billingResult, purchase);
                                callback.onError(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    /**
     * Every product ID is queried with the same skuType, so one call cannot mix product types; for
     * example ("inapp", "a", "b") builds two Product entries, both of type inapp.
     */
    public void querySkuDetails(String skuType, String... productIds) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                for (String sku : productIds) {
                    skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(skuType).build());
                }
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build();
                client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
                        // Guards the list size against null even though the parameter is annotated
                        // non-null.
                        LogUtils.log("onSkuDetailsResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                if (client == null) {
                                    callback.onError("BILLCLIENT IS NULL");
                                    return;
                                }
                                callback.onSkuDetails(billingResult, list);
                            }
                        } else {
                            if (callback != null) {
                                // The error path passes the returned list through unchanged,
                                // unlike the history and purchase queries below, which pass a new
                                // empty list.
                                callback.onSkuDetailsError(billingResult, list);
                                callback.onError(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    public void queryPurchaseHistory(String skuType) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                // Asks for the purchase history of only the one product type given.
                QueryPurchaseHistoryParams params = QueryPurchaseHistoryParams.newBuilder().setProductType(skuType).build();
                client.queryPurchaseHistoryAsync(params, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> list) {
                        LogUtils.log("onPurchaseHistoryResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                if (client == null) {
                                    callback.onError("BILLCLIENT IS NULL");
                                    return;
                                }
                                callback.onPurchaseHistory(billingResult, list);
                            }
                        } else {
                            if (callback != null) {
                                // A new empty list is passed instead of the possibly null list, so
                                // the error handler never receives null.
                                callback.onPurchaseHistoryError(billingResult, new ArrayList<PurchaseHistoryRecord>());
                                callback.onError(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    public void queryPurchases(String skuType) {
        connect(new BillingListener() {
            @Override
            public void onDisconnected() {
                if (callback != null) {
                    callback.onDisconnected();
                }
            }

            @Override
            public void onConnected() {
                // Queries the purchases the library reports for the one product type given; the
                // result is delivered asynchronously to onQueryPurchasesResponse.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(skuType).build();
                client.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        LogUtils.log("onQueryPurchasesResponse code: " + billingResult.getResponseCode() + ", message: " + billingResult.getDebugMessage() + ", list.size: " + (list == null ? 0 : list.size()));
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (callback != null) {
                                if (client == null) {
                                    callback.onError("BILLCLIENT IS NULL");
                                    return;
                                }
                                callback.onQueryPurchases(billingResult, list);
                            }
                        } else {
                            if (callback != null) {
                                // As with history, errors carry a new empty list rather than the
                                // library's list.
                                callback.onQueryPurchasesError(billingResult, new ArrayList<Purchase>());
                                callback.onError(billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed() {
                if (callback != null) {
                    callback.onConnectFailed();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; operations already in flight report to the new one, because
     * every handler reads this field at the moment it fires.
     */
    public BillingManager setCallback(BillingListener callback) {
        this.callback = callback;
        return this;
    }
}
