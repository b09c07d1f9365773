/*
 * Checks BillingManager by the order of callbacks it makes: each listener method adds a short tag
 * to events, so one list comparison checks the whole sequence. setUp resets BillingClient, then
 * initializes the shared BillingManager with the application and installs the recording listener.
 * Tests then add products and purchases on BillingClient and call the manager. Because getInstance
 * hands back a shared instance, setUp's setCallback replaces whatever listener an earlier test
 * left, including the null one the last test sets.
 */
package cn.drabevex.android.pay.billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Tags in arrival order; a test clears it between phases so the second assertion covers only
     * the calls made after that point.
     */
    private final List<String> events = new ArrayList<>();
    private BillingManager billing;
    /**
     * First detail of the latest onSkuDetails, or null when that query matched nothing; the first
     * test buys with it.
     */
    private ProductDetails product;

    @Before
    public void setUp() {
        // Runs before the manager is set up, so each test's addProduct and addPurchase calls start
        // from the same BillingClient state.
        BillingClient.reset();
        billing = BillingManager.getInstance().initialize(RuntimeEnvironment.getApplication()).setCallback(new BillingListener() {
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onError(String message) {
                events.add("error");
            }

            @Override
            public void onPurchasesError(BillingResult result, List<Purchase> purchases) {
                events.add("purchasesError");
            }

            @Override
            public void onSkuDetails(BillingResult result, List<ProductDetails> details) {
                product = details.isEmpty() ? null : details.get(0);
                // One detail gives its product id, otherwise the count: asking for "gems" and
                // "coins" when only coins exists yields "skuDetails coins".
                events.add("skuDetails " + (details.size() == 1 ? details.get(0).getProductId() : details.size()));
            }

            @Override
            public void onQueryPurchases(BillingResult result, List<Purchase> purchases) {
                // Same scheme with purchase tokens, so a fully consumed list shows as "purchases
                // 0".
                events.add("purchases " + (purchases.size() == 1 ? purchases.get(0).getPurchaseToken() : purchases.size()));
            }

            @Override
            public void onPurchaseHistory(BillingResult result, List<PurchaseHistoryRecord> records) {
                // Reads the first record without a size check, so tests query history only after
                // adding a purchase.
                events.add("history " + records.get(0).getPurchaseToken());
            }

            @Override
            public void onConsumeSuccess(BillingResult result, Purchase purchase) {
                events.add("consumed");
            }

            @Override
            public void onConsumeError(BillingResult result, Purchase purchase) {
                events.add("consumeError");
            }

            @Override
            public void onConsumeByTokenSuccess(BillingResult result, Purchase purchase) {
                events.add("consumedByToken");
            }

            @Override
            public void onConsumeByTokenError(BillingResult result, Purchase purchase) {
                events.add("consumeByTokenError");
            }
        });
    }

    @Test
    public void productQueryFindsKnownOnesAndPurchaseFlowBuysNothing() {
        BillingClient.addProduct("coins", "inapp");
        // "gems" was never added; the single expected tag shows it is left out rather than
        // reported.
        billing.querySkuDetails("inapp", "gems", "coins");
        assertEquals(List.of("skuDetails coins"), events);

        events.clear();
        billing.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), product);
        // The flow ends with a purchases error followed by a general error, in that order, and no
        // purchase callback.
        assertEquals(List.of("purchasesError", "error"), events);
    }

    @Test
    public void addedPurchaseIsListedAcknowledgedAndConsumedOnce() {
        // addPurchase returns the Purchase carrying token-1, which both consume calls below
        // receive.
        Purchase purchase = BillingClient.addPurchase("coins", "inapp", "token-1");
        billing.queryPurchases("inapp");
        billing.queryPurchaseHistory("inapp");
        billing.consumePurchase(purchase);
        billing.consumePurchaseByToken(purchase);
        billing.queryPurchases("inapp");
        // After consume and consume-by-token, the second purchase query lists nothing, so one
        // consume of each kind empties the list.
        assertEquals(List.of("purchases token-1", "history token-1", "consumed", "consumedByToken", "purchases 0"), events);

        events.clear();
        billing.consumePurchaseByToken(purchase);
        billing.consumePurchase(purchase);
        // A second round on the same purchase fails for both kinds, and each specific error is
        // followed by onError.
        assertEquals(List.of("consumeByTokenError", "error", "consumeError", "error"), events);
    }

    @Test
    public void reconnectsAfterDisconnectAndNullCallbackIsSilent() {
        BillingClient.addProduct("coins", "inapp");
        // disconnect returns the manager, so the query runs right after it; getting details anyway
        // shows the manager reconnects.
        billing.disconnect().querySkuDetails("inapp", "coins");
        assertEquals(List.of("skuDetails coins"), events);

        events.clear();
        Purchase purchase = BillingClient.addPurchase("coins", "inapp", "token-2");
        // With no callback, none of the calls below adds a tag, including a launch with a null
        // product and a repeated consume.
        billing.setCallback(null);
        billing.querySkuDetails("inapp", "coins");
        billing.launchPurchaseFlow(Robolectric.buildActivity(Activity.class).setup().get(), null);
        billing.queryPurchases("inapp");
        billing.consumePurchaseByToken(purchase);
        billing.consumePurchaseByToken(purchase);
        assertEquals(List.of(), events);
    }
}
