/*
 * Builds the POST request for one page of a shop's goods, starting from the shared base parameters
 * and adding filter, sort, shop id and paging fields before returning the configured request.
 */
package cn.drabevex.dailycoupon.ui.shop;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class ShopGoodsRequest {

    public static EasyHttpPost goodsList(Context context, String goodstype, String orderby, String shopid, int count, int page) {
        ArrayMap params = ShortcutParser.getBaseParams(context);

        // TextUtils.equals accepts null, so hasCoupon is 1 only for exactly "coupon" and 0 for
        // anything else, null included.
        int hasCoupon = 0;
        if(TextUtils.equals(goodstype, "coupon")){
            hasCoupon = 1;
        }
        params.put("hasCoupon", hasCoupon + "");
        // Concatenating with "" sends a null argument as the text "null" rather than leaving the
        // field out.
        params.put("goodsType", goodstype + "");
        params.put("sortType", orderby + "");
        params.put("shopId", shopid + "");
        params.put("count", count + "");
        // A page below 1, such as 0 or -3, is sent as "1"; count is passed as given.
        params.put("page", page < 1 ? "1" : page + "");
        return ((EasyHttpPost) EasyHttp.post(context).url("/api/daogouGoods/shopGoodsList")).params(params);
    }
}
