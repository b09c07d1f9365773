/*
 * Builds POST requests for specials: one for the goods of a given special and tab, and one for the
 * list of specials. Both start from the shared base parameters and clamp the page to at least 1.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class SpecialRequests {

    public static EasyHttpPost specialGoodsList(Context context, String goodstype, String orderby, String specialid, String specialtab, int count, int page) {
        ArrayMap params = ShortcutParser.getBaseParams(context);

        // hasCoupon is 1 only when goodstype is exactly "coupon"; the raw goodstype is still sent
        // beside it.
        int hasCoupon = 0;
        if(TextUtils.equals(goodstype, "coupon")){
            hasCoupon = 1;
        }
        params.put("hasCoupon", hasCoupon + "");
        params.put("goodsType", goodstype + "");
        params.put("sortType", orderby + "");
        // A null id or tab goes out as the text "null" because of the string concatenation.
        params.put("specialId", specialid + "");
        params.put("specialTab", specialtab + "");
        params.put("count", count + "");
        params.put("page", page < 1 ? "1" : page + "");
        return ((EasyHttpPost) EasyHttp.post(context).url("/api/daogouGoods/specialGoodsList")).params(params);
    }

    /**
     * Only paging is added here; for example, page 0 with count 20 sends count "20" and page "1".
     */
    public static EasyHttpPost specialList(Context context, int count, int page) {
        ArrayMap params = ShortcutParser.getBaseParams(context);
        params.put("count", count + "");
        params.put("page", page < 1 ? "1" : page + "");
        return ((EasyHttpPost) EasyHttp.post(context).url("/api/daogouGoods/specialList")).params(params);
    }
}
