/*
 * Builds the label for one shop rating. index picks the DSR (1), service (2) or shipping (3)
 * score, and the text is the localized label, a space, then the score or a dash, and a trailing
 * space.
 */
package cn.drabevex.dailycoupon.ui.shop;

import android.content.Context;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.helper.text.TextBuilder;

public class ShopScoreFormatter {
    public static TextBuilder scoreText(Context context, GoodsShop goodsShop, int index) {
        // Any index outside 1..3, such as 0 or 7, falls back to 1, so exactly one of the three
        // blocks below runs.
        if (index > 3 || index < 1) {
            index = 1;
        }

        TextBuilder scoreBuilder = new TextBuilder();

        if (index == 1) {
            scoreBuilder.append(context.getString(R.string.goods_detail_shop_dsr)).append(" ");
            // A score of zero or below shows as "-" instead of a number; a positive score such as
            // 4.8 is printed with Double.toString, giving "4.8 ".
            if (goodsShop.getDsrScore() > 0) {
                scoreBuilder.append(Double.toString(goodsShop.getDsrScore())).append(" ");
            } else {
                scoreBuilder.append("-").append(" ");
            }
        }

        if (index == 2) {
            scoreBuilder.append(context.getString(R.string.goods_detail_shop_service)).append(" ");
            if (goodsShop.getServiceScore() > 0) {
                scoreBuilder.append(Double.toString(goodsShop.getServiceScore())).append(" ");
            } else {
                scoreBuilder.append("-").append(" ");
            }
        }

        if (index == 3) {
            scoreBuilder.append(context.getString(R.string.goods_detail_shop_ship)).append(" ");
            if (goodsShop.getShipScore() > 0) {
                scoreBuilder.append(Double.toString(goodsShop.getShipScore())).append(" ");
            } else {
                scoreBuilder.append("-").append(" ");
            }
        }

        return scoreBuilder;
    }
}
