package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): the cart (data.carts rows {id, uid, pid, name, thumb_url,
 * price, note, created_time}) and purchases paid with the user's coins (money), recorded in
 * data.buys as {id, uid, pay_type, date, note, type (1 cart, 2 album collection), money,
 * products (the bought album ids, comma-joined)}.
 */
public class CartEndpoints {
    public static void register(BackendServer s) {
        // mobileAddToCart(uid, pid) or (uid, alumId, gridId, colorIds, colorName, price): a new
        // cart row at the sale or tier price, or for a grid album at the posted price of the
        // chosen colours; answers the user's cart count.
        s.route("mobileAddToCart", r -> {
            String uid = r.param("uid"), pid = r.param("alumId") != null ? r.param("alumId") : r.param("pid");
            JsonObject user = s.user(uid), item = item(s, pid), grid = s.find("grids", "grid", r.param("gridId"));
            if (user == null) return fail("请先登录");
            if (item == null) return fail("商品不存在");
            String price, note;
            if (r.param("alumId") != null) {
                List<String> colors = ids(r.param("colorIds"));
                colors.removeIf(String::isEmpty);
                if (grid == null || colors.isEmpty()) return fail("请选择格条和颜色");
                float sum = 0;
                for (String id : colors) sum += s.find("colors", "id", id) == null ? 0 : Float.parseFloat(str(s.find("colors", "id", id), "price"));
                price = r.param("price") != null ? r.param("price") : AlbumEndpoints.money(sum);
                note = str(grid, "name") + " / " + r.param("colorName");
            } else {
                if (item.has("inventory") && item.get("inventory").getAsInt() <= 0) return fail("该商品已售罄");
                if (!s.rows("carts", c -> uid.equals(str(c, "uid")) && pid.equals(str(c, "pid")) && !c.has("gridId")).isEmpty()) {
                    return fail("该商品已在购物车中");
                }
                price = item.has("bargain_price") ? str(item, "bargain_price") : AlbumEndpoints.money(tierPrice(item, user));
                note = str(item, item.has("keywords") ? "keywords" : "note");
            }
            s.arr("carts").add(obj("id", String.valueOf(s.nextId()), "uid", uid, "pid", pid, "name", item.get("name"),
                    "thumb_url", item.get("thumb_url"), "price", price, "note", note, "created_time", now(),
                    "gridId", r.param("gridId"), "colorIds", r.param("colorIds")));
            return obj("status", 1, "message", "加入购物车成功", "count", cart(s, uid, null).size());
        });
        // cartList(uid): the user's cart rows, their count and total price.
        s.route("cartList", r -> {
            if (s.user(r.param("uid")) == null) return fail("请先登录");
            List<JsonObject> rows = cart(s, r.param("uid"), null);
            return obj("status", 1, "content", rows, "count", rows.size(), "total", AlbumEndpoints.money(total(rows)));
        });
        // removeSelectCart(cartIds "a,b"): removes those rows.
        s.route("removeSelectCart", r -> {
            List<JsonObject> rows = s.rows("carts", c -> ids(r.param("cartIds")).contains(str(c, "id")));
            rows.forEach(c -> s.arr("carts").remove(c));
            return rows.isEmpty() ? fail("请选择要删除的商品") : ok("已删除" + rows.size() + "件商品");
        });
        // paySelectCart(uid, cartIds): pays the user's chosen rows with coins, records the purchase,
        // counts the sales (a sale item also leaves the inventory) and takes the rows out of the cart.
        s.route("paySelectCart", r -> {
            JsonObject user = s.user(r.param("uid"));
            if (user == null) return fail("请先登录");
            List<JsonObject> rows = cart(s, r.param("uid"), ids(r.param("cartIds")));
            if (rows.isEmpty()) return fail("请选择要购买的商品");
            StringBuilder names = new StringBuilder(), pids = new StringBuilder();
            for (JsonObject c : rows) {
                names.append(names.length() > 0 ? "、" : "").append(str(c, "name"));
                pids.append(pids.length() > 0 ? "," : "").append(str(c, "pid"));
            }
            JsonObject res = pay(s, user, total(rows), 1, "购买" + names, pids.toString());
            if (res.get("status").getAsInt() == 1) {
                for (JsonObject c : rows) {
                    s.arr("carts").remove(c);
                    sold(item(s, str(c, "pid")));
                }
            }
            return res;
        });
        // mobileBuyAlbum(uid, vip, id): buys a whole album collection at the user's tier price.
        s.route("mobileBuyAlbum", r -> {
            JsonObject user = s.user(r.param("uid")), album = s.find("albums", "id", r.param("id"));
            if (user == null) return fail("请先登录");
            if (album == null) return fail("画册不存在");
            JsonObject res = pay(s, user, tierPrice(album, user), 2, "购买画册" + str(album, "name"), r.param("id"));
            if (res.get("status").getAsInt() == 1) sold(album);
            return res;
        });
    }

    /** An album or material-share album by id. */
    static JsonObject item(BackendServer s, String id) {
        JsonObject o = s.find("albums", "id", id);
        return o != null ? o : s.find("materials", "id", id);
    }

    /** The user's cart rows, only those in ids when ids is given. */
    static List<JsonObject> cart(BackendServer s, String uid, List<String> ids) {
        return s.rows("carts", c -> String.valueOf(uid).equals(str(c, "uid")) && (ids == null || ids.contains(str(c, "id"))));
    }

    static List<String> ids(String joined) {
        return new java.util.ArrayList<>(Arrays.asList(String.valueOf(joined).replace(" ", "").split(",")));
    }

    static float total(List<JsonObject> rows) {
        float t = 0;
        for (JsonObject c : rows) t += Float.parseFloat(str(c, "price"));
        return t;
    }

    /** Takes amount from the user's coins and records the purchase, or fails when they fall short. */
    static JsonObject pay(BackendServer s, JsonObject user, float amount, int type, String note, String products) {
        float money = user.get("money").getAsFloat();
        if (money < amount) return fail("门图币余额不足，请先充值");
        user.addProperty("money", money - amount);
        s.arr("buys").add(obj("id", String.valueOf(s.nextId()), "uid", user.get("uid"), "pay_type", "门图币", "date", now(),
                "note", note, "type", type, "money", amount, "products", products));
        return obj("status", 1, "message", "支付成功，共" + AlbumEndpoints.money(amount) + "门图币", "money", money - amount);
    }

    /** Counts one more sale; a sale item also leaves the inventory. */
    static void sold(JsonObject item) {
        if (item == null) return;
        item.addProperty("buy_times", (int) HomeEndpoints.num(item, "buy_times") + 1);
        if (item.has("inventory")) {
            item.addProperty("inventory", item.get("inventory").getAsInt() - 1);
            item.addProperty("bargain_buy_times", item.get("bargain_buy_times").getAsInt() + 1);
        }
    }
}
