package backend;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Part of the backend stand-in (see Backend).
 * The backend's shop and special goods, from goods.json. /api/daogouGoods/shopGoodsList takes
 * one shop's goods (shopId), /specialGoodsList one special's (specialId, and specialTab when it
 * names one of its tabs); both keep only goods with a coupon when hasCoupon is "1", only goods of
 * goodsType when it names a type the goods have (tmall, taobao), sort by sortType ("sales": most
 * first, "price": cheapest first, "coupon": largest first, else the file's order) and page by
 * count and page (from 1). /specialList pages the specials.
 */
final class GoodsApi {
    private static final Map<String, Comparator<Goods>> SORTS = Map.of(
            "sales", Comparator.comparingInt((Goods goods) -> goods.sales).reversed(),
            "price", Comparator.comparingDouble(goods -> goods.price),
            "coupon", Comparator.comparingDouble((Goods goods) -> goods.coupon).reversed());

    /** One goods item as the answers carry it. */
    static final class Goods {
        String goodsId, title, goodsType, shopId, shopName, specialId, specialTab;
        double price, coupon;
        int sales;
    }

    /** One special: its id, title and tabs. */
    static final class Special {
        String specialId, title;
        List<String> tabs;
    }

    private static final class Data {
        List<Special> specials;
        List<Goods> goods;
    }

    static void register(Backend backend) throws IOException {
        Data data = Backend.GSON.fromJson(backend.read("goods.json"), Data.class);
        backend.route("/api/daogouGoods/shopGoodsList", request -> goods(data.goods, request,
                goods -> goods.shopId.equals(request.field("shopId"))));
        backend.route("/api/daogouGoods/specialGoodsList", request -> goods(data.goods, request,
                goods -> goods.specialId.equals(request.field("specialId")) && matches(data.goods, g -> g.specialTab, request.field("specialTab"), goods)));
        backend.route("/api/daogouGoods/specialList", request -> Backend.Answer.ok(page(data.specials, request)));
    }

    private static Backend.Answer goods(List<Goods> all, Backend.Request request, Predicate<Goods> where) {
        List<Goods> found = all.stream().filter(where)
                .filter(goods -> !"1".equals(request.field("hasCoupon")) || goods.coupon > 0)
                .filter(goods -> matches(all, g -> g.goodsType, request.field("goodsType"), goods))
                .collect(Collectors.toList());
        Comparator<Goods> order = SORTS.get(request.field("sortType"));
        if (order != null) {
            found.sort(order);
        }
        return Backend.Answer.ok(page(found, request));
    }

    /** Whether goods passes a field's filter: values no goods has (all, coupon, "") pass all. */
    private static boolean matches(List<Goods> all, Function<Goods, String> field, String asked, Goods goods) {
        Set<String> known = all.stream().map(field).collect(Collectors.toSet());
        return !known.contains(asked) || asked.equals(field.apply(goods));
    }

    private static <T> List<T> page(List<T> list, Backend.Request request) {
        int count = request.field("count").isEmpty() ? 20 : Integer.parseInt(request.field("count"));
        int page = request.field("page").isEmpty() ? 1 : Math.max(1, Integer.parseInt(request.field("page")));
        int from = Math.min(list.size(), (page - 1) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }
}
