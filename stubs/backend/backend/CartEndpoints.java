package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): the cart (data.carts, rows {id, uid, pid, name,
 * thumb_url, price, note, created_time}) and purchases paid with the user's coins (money),
 * recorded in data.buys as {id, uid, pay_type, date, note, type (1 cart, 2 album collection),
 * money, products (bought ids, comma-joined)}.
 */
public class CartEndpoints {
    public static void register(final BackendServer s) {
        // mobileAddToCart(uid, pid) or (uid, alumId, gridId, colorIds, colorName, price): adds a row.
        s.route("mobileAddToCart", new BackendServer.Handler() {
            public Object handle(Request r) {
                String uid = r.param("uid");
                JsonObject user = s.user(uid);
                if (user == null) return BackendServer.fail("请先登录");
                boolean grid = r.param("alumId") != null;
                String pid = grid ? r.param("alumId") : r.param("pid");
                JsonObject item = item(s, pid);
                if (item == null) return BackendServer.fail("商品不存在");
                JsonObject row = new JsonObject();
                String price, note = BackendServer.s(item, "keywords");
                if (grid) {
                    JsonObject bars = s.find("grids", "grid", r.param("gridId"));
                    List<String> ids = BackendServer.empty(r.param("colorIds")) ? new ArrayList<String>()
                            : Arrays.asList(r.param("colorIds").split(","));
                    float sum = 0;
                    for (String id : ids) {
                        JsonObject c = s.find("colors", "id", id);
                        if (c == null) return BackendServer.fail("颜色不存在");
                        sum += Float.parseFloat(BackendServer.s(c, "price"));
                    }
                    if (bars == null || ids.isEmpty()) return BackendServer.fail("请选择格条和颜色");
                    price = r.param("price") != null ? r.param("price") : AlbumEndpoints.money(sum);
                    note = BackendServer.s(bars, "name") + " / " + r.param("colorName");
                    row.addProperty("gridId", r.param("gridId"));
                    row.addProperty("colorIds", r.param("colorIds"));
                } else {
                    if (item.has("inventory") && item.get("inventory").getAsInt() <= 0) return BackendServer.fail("该商品已售罄");
                    for (JsonObject c : s.list("carts")) {
                        if (uid.equals(BackendServer.s(c, "uid")) && pid.equals(BackendServer.s(c, "pid")) && !c.has("gridId")) {
                            return BackendServer.fail("该商品已在购物车中");
                        }
                    }
                    price = item.has("bargain_price") ? BackendServer.s(item, "bargain_price")
                            : AlbumEndpoints.money(BackendServer.tierPrice(item, user));
                }
                row.addProperty("id", String.valueOf(s.nextId()));
                row.addProperty("uid", uid);
                row.addProperty("pid", pid);
                row.add("name", item.get("name"));
                row.add("thumb_url", item.get("thumb_url"));
                row.addProperty("price", price);
                row.addProperty("note", note);
                row.addProperty("created_time", BackendServer.now());
                s.arr("carts").add(row);
                JsonObject res = BackendServer.ok("加入购物车成功");
                res.addProperty("count", cart(s, uid, null).size());
                return res;
            }
        });
        // cartList(uid): the user's cart rows, their count and total price.
        s.route("cartList", new BackendServer.Handler() {
            public Object handle(Request r) {
                if (s.user(r.param("uid")) == null) return BackendServer.fail("请先登录");
                List<JsonObject> rows = cart(s, r.param("uid"), null);
                JsonObject res = BackendServer.ok(null);
                res.add("content", BackendServer.page(rows, 1, Integer.MAX_VALUE));
                res.addProperty("count", rows.size());
                res.addProperty("total", AlbumEndpoints.money(total(rows)));
                return res;
            }
        });
        // removeSelectCart(cartIds "a,b"): removes those rows.
        s.route("removeSelectCart", new BackendServer.Handler() {
            public Object handle(Request r) {
                List<String> ids = ids(r.param("cartIds"));
                int n = 0;
                for (JsonObject c : s.list("carts")) {
                    if (ids.contains(BackendServer.s(c, "id"))) {
                        s.arr("carts").remove(c);
                        n++;
                    }
                }
                return n == 0 ? BackendServer.fail("请选择要删除的商品") : BackendServer.ok("已删除" + n + "件商品");
            }
        });
        // paySelectCart(uid, cartIds): pays the chosen rows from the user's coins, records the
        // purchase, counts the sales (and takes sale items off the inventory), empties those rows.
        s.route("paySelectCart", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject user = s.user(r.param("uid"));
                if (user == null) return BackendServer.fail("请先登录");
                List<JsonObject> rows = cart(s, r.param("uid"), ids(r.param("cartIds")));
                if (rows.isEmpty()) return BackendServer.fail("请选择要购买的商品");
                StringBuilder names = new StringBuilder(), pids = new StringBuilder();
                for (JsonObject c : rows) {
                    names.append(names.length() > 0 ? "、" : "").append(BackendServer.s(c, "name"));
                    pids.append(pids.length() > 0 ? "," : "").append(BackendServer.s(c, "pid"));
                }
                JsonObject res = pay(s, user, total(rows), 1, "购买" + names, pids.toString());
                if (res.get("status").getAsInt() == 1) {
                    for (JsonObject c : rows) {
                        s.arr("carts").remove(c);
                        sold(item(s, BackendServer.s(c, "pid")));
                    }
                }
                return res;
            }
        });
        // mobileBuyAlbum(uid, vip, id): buys a whole album collection at the user's tier price.
        s.route("mobileBuyAlbum", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject user = s.user(r.param("uid"));
                JsonObject album = s.find("albums", "id", r.param("id"));
                if (user == null) return BackendServer.fail("请先登录");
                if (album == null) return BackendServer.fail("画册不存在");
                JsonObject res = pay(s, user, BackendServer.tierPrice(album, user), 2, "购买画册" + BackendServer.s(album, "name"), r.param("id"));
                if (res.get("status").getAsInt() == 1) sold(album);
                return res;
            }
        });
    }

    /** An album or material-share album by id. */
    static JsonObject item(BackendServer s, String id) {
        JsonObject o = s.find("albums", "id", id);
        return o != null ? o : s.find("materials", "id", id);
    }

    /** The user's cart rows, only those in ids when ids is given. */
    static List<JsonObject> cart(BackendServer s, String uid, List<String> ids) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("carts")) {
            if (String.valueOf(uid).equals(BackendServer.s(c, "uid")) && (ids == null || ids.contains(BackendServer.s(c, "id")))) rows.add(c);
        }
        return rows;
    }

    static List<String> ids(String joined) {
        return joined == null ? new ArrayList<String>() : Arrays.asList(joined.replace(" ", "").split(","));
    }

    static float total(List<JsonObject> rows) {
        float t = 0;
        for (JsonObject c : rows) t += Float.parseFloat(BackendServer.s(c, "price"));
        return t;
    }

    /** Takes amount from the user's coins and records the purchase, or fails when they fall short. */
    static JsonObject pay(BackendServer s, JsonObject user, float amount, int type, String note, String products) {
        float money = user.get("money").getAsFloat();
        if (money < amount) return BackendServer.fail("门图币余额不足，请先充值");
        user.addProperty("money", money - amount);
        JsonObject buy = new JsonObject();
        buy.addProperty("id", String.valueOf(s.nextId()));
        buy.add("uid", user.get("uid"));
        buy.addProperty("pay_type", "门图币");
        buy.addProperty("date", BackendServer.now());
        buy.addProperty("note", note);
        buy.addProperty("type", type);
        buy.addProperty("money", amount);
        buy.addProperty("products", products);
        s.arr("buys").add(buy);
        JsonObject res = BackendServer.ok("支付成功，共" + AlbumEndpoints.money(amount) + "门图币");
        res.addProperty("money", money - amount);
        return res;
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
