package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Backend stand-in (see BackendServer): the "me" tab. Account info comes from data.users;
 * download records are data.downloads {uid, date, aid | pid} plus the items of the user's
 * purchases in data.buys (CartEndpoints; type 2 is an album collection); K秀 imports go to
 * data.imports {uid, aid | pid, created_time}; recharge and VIP orders to data.recharges
 * {out_trade_no, uid, type (recharge | vip), money, vip (tier bought), subject, paid,
 * created_time}. Orders are created unpaid: this stand-in takes no payment.
 */
public class MeEndpoints {
    static final int PAGE = 10;

    public static void register(BackendServer s) {
        // mobileAccountInfo(uid): the user's name, coins, integral and VIP tier.
        s.route("mobileAccountInfo", r -> {
            JsonObject u = s.user(r.param("uid"));
            return u == null ? fail("请先登录") : ok("content", obj("loginName", u.get("loginName"), "money", u.get("money"),
                    "integral", u.get("integral"), "vip", u.get("vip")));
        });
        // mobileRecordList(uid, date?): the user's downloadable items grouped by date, newest date
        // first; albums in productAlums (aid = the album id), single items in products.
        s.route("mobileRecordList", r -> {
            String uid = r.param("uid"), date = r.param("date");
            if (s.user(uid) == null) return fail("请先登录");
            Map<String, JsonObject> byDate = new TreeMap<>(Collections.reverseOrder());
            for (String[] rec : records(s, uid)) {
                JsonObject item = CartEndpoints.item(s, rec[2]);
                if (item == null || date != null && !date.equals(rec[0])) continue;
                if (!byDate.containsKey(rec[0])) byDate.put(rec[0], obj("products", new JsonArray(), "productAlums", new JsonArray()));
                JsonArray list = byDate.get(rec[0]).getAsJsonArray(rec[1].equals("aid") ? "productAlums" : "products");
                JsonObject bean = item.deepCopy();
                if (rec[1].equals("aid")) bean.addProperty("aid", rec[2]);
                if (!list.contains(bean)) list.add(bean);
            }
            JsonArray content = new JsonArray();
            for (Map.Entry<String, JsonObject> e : byDate.entrySet()) content.add(obj("date", e.getKey(), "value", e.getValue()));
            return ok("content", content);
        });
        // mobileImportProduct(uid, aid | pid): imports an album or item from the user's records into
        // K秀, once.
        s.route("mobileImportProduct", r -> {
            String uid = r.param("uid"), field = empty(r.param("aid")) ? "pid" : "aid", id = r.param(field);
            if (s.user(uid) == null) return fail("请先登录");
            if (empty(id)) return fail("请选择要导入的商品");
            boolean owned = false;
            for (String[] rec : records(s, uid)) owned |= rec[1].equals(field) && rec[2].equals(id);
            if (!owned) return fail("请先购买后再导入");
            if (!s.rows("imports", o -> uid.equals(str(o, "uid")) && id.equals(str(o, field))).isEmpty()) return fail("已导入过K秀");
            s.arr("imports").add(obj("uid", uid, field, id, "created_time", now()));
            return ok("导入K秀成功");
        });
        // mobileBuyList(uid, page): the user's coin purchases (data.buys), newest first.
        s.route("mobileBuyList", r -> {
            String uid = r.param("uid");
            if (s.user(uid) == null) return fail("请先登录");
            return ok("content", page(newest(s, "buys", uid), r.intParam("page", 1), PAGE));
        });
        // mobileRechargeList(uid, page): the user's recharge and VIP orders as BuyRecords (type 1
        // recharge, 2 VIP; the note says when unpaid), newest first.
        s.route("mobileRechargeList", r -> {
            String uid = r.param("uid");
            if (s.user(uid) == null) return fail("请先登录");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : newest(s, "recharges", uid)) {
                rows.add(obj("id", o.get("out_trade_no"), "pay_type", "支付宝", "date", o.get("created_time"),
                        "note", str(o, "subject") + (o.get("paid").getAsBoolean() ? "" : "（未支付）"),
                        "type", "vip".equals(str(o, "type")) ? 2 : 1, "money", o.get("money")));
            }
            return ok("content", page(rows, r.intParam("page", 1), PAGE));
        });
        // getRechargeInfo(uid, money, type recharge | vip): creates an unpaid order and answers its
        // Alipay order fields (BackendServer.payOrder). A VIP amount picks the tier: 100 silver (2),
        // 1000 VIP (1), 2680 super (3).
        s.route("getRechargeInfo", r -> {
            String uid = r.param("uid"), type = r.param("type");
            float money;
            try {
                money = Float.parseFloat(r.param("money"));
            } catch (RuntimeException e) {
                money = 0;
            }
            if (s.user(uid) == null) return fail("请先登录");
            if (money <= 0 || !"recharge".equals(type) && !"vip".equals(type)) return fail("充值金额不正确");
            int vip = money == 100 ? 2 : money == 1000 ? 1 : money == 2680 ? 3 : 0;
            if ("vip".equals(type) && vip == 0) return fail("没有该会员等级");
            String subject = "recharge".equals(type) ? "充值" + AlbumEndpoints.money(money) + "门图币"
                    : "升级" + (vip == 2 ? "白银会员" : vip == 1 ? "VIP会员" : "超级VIP会员");
            return ok("content", s.payOrder("recharges", obj("uid", uid, "type", type, "vip", "vip".equals(type) ? vip : null,
                    "created_time", now()), subject, money));
        });
    }

    /** The rows of data[key] of the user, newest first. */
    static List<JsonObject> newest(BackendServer s, String key, String uid) {
        List<JsonObject> rows = s.rows(key, o -> uid.equals(str(o, "uid")));
        Collections.reverse(rows);
        return rows;
    }

    /** The user's download records as {date (yyyy-MM-dd), "aid" or "pid", id}: data.downloads, then bought items. */
    static List<String[]> records(BackendServer s, String uid) {
        List<String[]> l = new ArrayList<>();
        for (JsonObject d : s.rows("downloads", o -> uid.equals(str(o, "uid")))) {
            String f = d.has("aid") ? "aid" : "pid";
            l.add(new String[]{str(d, "date"), f, str(d, f)});
        }
        for (JsonObject b : s.rows("buys", o -> uid.equals(str(o, "uid")))) {
            for (String id : CartEndpoints.ids(str(b, "products"))) {
                if (!id.isEmpty()) l.add(new String[]{str(b, "date").substring(0, 10), "2".equals(str(b, "type")) ? "aid" : "pid", id});
            }
        }
        return l;
    }
}
