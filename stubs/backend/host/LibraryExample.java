package host;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevex.adplus.AdLoader;
import cn.drabevex.android.circle.content.ContentInfo;
import cn.drabevex.android.circle.content.PostContentBinder;
import cn.drabevex.android.pay.billing.BillingListener;
import cn.drabevex.android.pay.billing.BillingManager;
import cn.drabevex.dailycoupon.ui.shop.GoodsShop;
import cn.drabevex.dailycoupon.ui.shop.ShopGoodsRequest;
import cn.drabevex.dailycoupon.ui.shop.ShopScoreFormatter;
import cn.drabevex.dailycoupon.ui.special.SpecialRequests;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.AgreementUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import testing.AppTesting;

/**
 * The library calls no screen of the app makes, called as an app built on the framework calls
 * them, printing what each gave: a banner ad, billing, post content binding, and the shop and
 * special requests answered by the backend stand-in. Run: mvn test -Dtest=LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Context context = activity.getApplicationContext();
        String host = AppTesting.backend(context).url();

        // Ads: a banner into a container, once the user has agreed and the backend's settings
        // turn ads on and name the banner's network, app id and unit id.
        AgreementUtils.setState(context, 1);
        PrefsUtils.putString(context, "show_ad", "1");
        PrefsUtils.putString(context, "banner_ad", "CSJ");
        PrefsUtils.putString(context, "CSJ_app_id", "csj-app");
        PrefsUtils.putString(context, "CSJ_banner_ad_unit_id", "csj-banner");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new AdLoader().loadBannerAdDefault(activity, container, new AdLoader.AdListener() {
            public void onAdClicked(String type) { }
            public void onAdLoaded(String type) { System.out.println("ads: banner loaded from " + type); }
            public void onAdFailed(String type, int code, String message) { System.out.println("ads: banner failed (" + type + "): " + message); }
            public void onAdStarted(String type) { }
            public void onRenderSuccess(String type, View adView) { System.out.println("ads: banner shown by " + type); }
            public void onAdOpened(String type) { }
            public void onReward(String type, String name, float count) { }
            public void onAdClosed(String type) { }
        });
        AppTesting.waitUntil(() -> container.getChildCount() > 0);
        System.out.println("ads: banner container holds " + container.getChildCount() + " view(s): " + ((TextView) container.getChildAt(0)).getText());

        // Billing: the store knows only the product the example adds, and takes no payment.
        BillingClient.addProduct("coins", "inapp");
        Purchase added = BillingClient.addPurchase("coins", "inapp", "token-1");
        ProductDetails[] product = new ProductDetails[1];
        BillingManager billing = BillingManager.getInstance().initialize(context).setCallback(new BillingListener() {
            public void onDisconnected() { }
            public void onConnected() { }
            public void onConnectFailed() { }
            public void onError(String message) { System.out.println("billing: error " + message); }
            public void onSkuDetails(BillingResult result, List<ProductDetails> list) {
                product[0] = list.get(0);
                System.out.println("billing: " + list.size() + " product(s) known: " + product[0].getProductId());
            }
            public void onPurchasesError(BillingResult result, List<Purchase> list) { System.out.println("billing: purchase flow ended with code " + result.getResponseCode()); }
            public void onQueryPurchases(BillingResult result, List<Purchase> list) { System.out.println("billing: " + list.size() + " purchase(s) held"); }
            public void onConsumeByTokenSuccess(BillingResult result, Purchase purchase) { System.out.println("billing: consumed " + purchase.getPurchaseToken()); }
        });
        billing.querySkuDetails("inapp", "coins", "gems");
        billing.launchPurchaseFlow(activity, product[0]);
        billing.queryPurchases("inapp");
        billing.consumePurchaseByToken(added);
        billing.queryPurchases("inapp");

        // Content: a post's text and image pieces bound into a layout.
        LinearLayout layout = new LinearLayout(activity);
        PostContentBinder.bindContent(layout, Arrays.asList(new ContentInfo("text", "第一段"),
                new ContentInfo("image", host + "/static/preload1.png"), new ContentInfo("text", "第二段")));
        ImageView image = (ImageView) layout.getChildAt(1);
        AppTesting.waitUntil(() -> image.getDrawable() != null);
        System.out.println("content: " + ((TextView) layout.getChildAt(0)).getText() + " | image "
                + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight() + " | " + ((TextView) layout.getChildAt(2)).getText());

        // Shop and specials, answered by the backend stand-in.
        System.out.println("shop goods: " + answer(ShopGoodsRequest.goodsList(context, "coupon", "sales", "shop1", 2, 1)));
        System.out.println("special goods: " + answer(SpecialRequests.specialGoodsList(context, "coupon", "price", "sp1", "food", 2, 1)));
        System.out.println("specials: " + answer(SpecialRequests.specialList(context, 10, 1)));
        GoodsShop shop = new GoodsShop(4.8, 4.7, 0);
        for (int index = 1; index <= 3; index++) {
            System.out.println("shop score " + index + ": " + ShopScoreFormatter.scoreText(context, shop, index));
        }
    }

    private static JsonObject answer(EasyHttpPost request) {
        JsonObject[] answer = new JsonObject[1];
        request.observeToJson().subscribe(json -> answer[0] = json);
        AppTesting.waitUntil(() -> answer[0] != null);
        return answer[0];
    }
}
