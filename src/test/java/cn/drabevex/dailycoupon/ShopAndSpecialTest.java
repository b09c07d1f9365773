/*
 * Robolectric tests that point the shop and special request builders at the backend set up by
 * AppTesting.backend, then read ids out of the JSON answers. They check which goods come back, in
 * what order, and how the trailing arguments split results into pages. The ids helper subscribes
 * to a request's JSON observable and waits until an answer has arrived. It asserts code 0, then
 * collects one named string field from every element of "data". A separate test checks the
 * labelled score text built from a GoodsShop without any request.
 */
package cn.drabevex.dailycoupon;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.drabevex.dailycoupon.ui.shop.GoodsShop;
import cn.drabevex.dailycoupon.ui.shop.ShopGoodsRequest;
import cn.drabevex.dailycoupon.ui.shop.ShopScoreFormatter;
import cn.drabevex.dailycoupon.ui.special.SpecialRequests;
import cn.drabevex.easyandroid.http.EasyHttpPost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class ShopAndSpecialTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void shopGoodsAreFilteredSortedAndPaged() throws Exception {
        AppTesting.backend(context);
        // The same query with last argument 0 and then 2 gives two pairs with no id in common, so
        // that argument selects a slice of the same ordered list.
        assertEquals(List.of("g04", "g05"), ids(ShopGoodsRequest.goodsList(context, "coupon", "sales", "shop1", 2, 0), "goodsId"));
        assertEquals(List.of("g01", "g03"), ids(ShopGoodsRequest.goodsList(context, "coupon", "sales", "shop1", 2, 2), "goodsId"));
        // A null sort argument is accepted here and still yields all four shop2 goods in id order.
        assertEquals(List.of("g07", "g08", "g09", "g10"), ids(ShopGoodsRequest.goodsList(context, "all", null, "shop2", 10, 1), "goodsId"));
        assertEquals(List.of("g09", "g07"), ids(ShopGoodsRequest.goodsList(context, "tmall", "coupon", "shop2", 2, 1), "goodsId"));
    }

    @Test
    public void specialGoodsAndSpecialsComeBackPaged() throws Exception {
        AppTesting.backend(context);
        assertEquals(List.of("g04", "g01"), ids(SpecialRequests.specialGoodsList(context, "coupon", "price", "sp1", "food", 2, 1), "goodsId"));
        assertEquals(List.of("g10"), ids(SpecialRequests.specialGoodsList(context, "coupon", "price", "sp1", "food", 2, 2), "goodsId"));
        assertEquals(List.of("g05", "g06", "g09"), ids(SpecialRequests.specialGoodsList(context, "all", "default", "sp2", null, 10, 1), "goodsId"));
        assertEquals(List.of("sp1"), ids(SpecialRequests.specialList(context, 1, 0), "specialId"));
        assertEquals(List.of("sp2"), ids(SpecialRequests.specialList(context, 1, 2), "specialId"));
    }

    @Test
    public void scoreTextLabelsEachScore() {
        // Scores of 0 and -1 both render as "-", so any value not above zero counts as missing.
        GoodsShop shop = new GoodsShop(4.8, 0, -1);
        assertEquals("描述 4.8 ", ShopScoreFormatter.scoreText(context, shop, 1).toString());
        assertEquals("服务 - ", ShopScoreFormatter.scoreText(context, shop, 2).toString());
        assertEquals("物流 - ", ShopScoreFormatter.scoreText(context, shop, 3).toString());
        // A zero in the other fields does not hide the third score.
        assertEquals("物流 4.9 ", ShopScoreFormatter.scoreText(context, new GoodsShop(0, 0, 4.9), 3).toString());
        // Indexes outside 1 to 3 (here 0 and 4) fall back to the first label and score.
        assertEquals("描述 4.8 ", ShopScoreFormatter.scoreText(context, shop, 0).toString());
        assertEquals("描述 4.8 ", ShopScoreFormatter.scoreText(context, shop, 4).toString());
    }

    private static List<String> ids(EasyHttpPost request, String field) {
        // A one-element array lets the subscriber lambda store the answer, since a local it
        // captures must be effectively final.
        JsonObject[] answer = new JsonObject[1];
        request.observeToJson().subscribe(json -> answer[0] = json);
        AppTesting.waitUntil(() -> answer[0] != null);
        // The whole JSON answer is the failure message, so a non-zero code shows what the backend
        // sent.
        assertEquals(answer[0].toString(), 0, answer[0].get("code").getAsInt());
        List<String> ids = new ArrayList<>();
        for (JsonElement item : answer[0].getAsJsonArray("data")) {
            ids.add(item.getAsJsonObject().get(field).getAsString());
        }
        return ids;
    }
}
