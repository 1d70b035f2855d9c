package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): the demand hall. Demands live in data.demands {id, uid,
 * username, name, price, note, file_url, thumb_url, rar_url, is_urgent, time (hours), status
 * (0 rejected, 1 open, 2 taken, 3 done, 4 deleted), created_time, over_time, click_times,
 * share_url, return_reason}; submissions in data.demandReplies {id, demand_id, uid, username,
 * note, created_time, pass_time, contain, file_url, status ("0" in production, "1" uploaded, "3"
 * done, "4" approved, "5" sent back), return_reason}; ratings in data.demandComments {id,
 * demand_id, uid, username, rname, note, created_time}; tags in data.demandTags. Publishing is
 * paid with the user's coins (a data.buys row of type 3). mobileCommentList also serves the
 * comments of a transfer item (see TransferEndpoints): the app calls it for both.
 */
public class DemandEndpoints {
    static final int PAGE = 10;
    /** Coins a taker must hold: the app's sign-up dialog warns of a 50-coin penalty for a late job. */
    static final float DEPOSIT = 50;

    public static void register(BackendServer s) {
        for (JsonObject d : s.list("demands")) fill(s, d);
        // mobileDemandList(page, status list|over|myDemands|myReplays, uid?): list is the open and
        // taken demands, over the done ones, myDemands the user's published ones, myReplays those
        // the user took; newest first, with the counts of each.
        s.route("mobileDemandList", r -> {
            String uid = r.param("uid"), status = String.valueOf(r.param("status"));
            List<JsonObject> list = newest(s, d -> state(d) == 1 || state(d) == 2);
            List<JsonObject> over = newest(s, d -> state(d) == 3);
            List<JsonObject> mine = newest(s, d -> state(d) > 0 && String.valueOf(uid).equals(str(d, "uid")));
            List<JsonObject> taken = newest(s, d -> uid != null && reply(s, d, uid) != null);
            JsonObject res = infos(s, status.equals("over") ? over : status.equals("myDemands") ? mine
                    : status.equals("myReplays") ? taken : list, r, status.equals("myReplays") ? uid : null);
            res.addProperty("list_count", list.size());
            res.addProperty("my_demands_count", mine.size());
            res.addProperty("my_reply_count", taken.size());
            res.addProperty("over_count", over.size());
            return res;
        });
        // mobileMyDemandList(uid, status reject|list|over|delete, page): the user's demands in state
        // 0, 1-2, 3 or 4.
        s.route("mobileMyDemandList", r -> {
            String uid = r.param("uid"), st = String.valueOf(r.param("status"));
            if (s.user(uid) == null) return fail("请先登录");
            int[] in = st.equals("reject") ? new int[]{0} : st.equals("over") ? new int[]{3} : st.equals("delete") ? new int[]{4} : new int[]{1, 2};
            return infos(s, newest(s, d -> uid.equals(str(d, "uid")) && (state(d) == in[0] || state(d) == in[in.length - 1])), r, null);
        });
        // mobileMyReplyList(uid, status reject|verify|pass|accepted, page): the demands the user took
        // whose submission is in state 5, 0-1, 4 or 3, with its contain and return_reason.
        s.route("mobileMyReplyList", r -> {
            String uid = r.param("uid"), st = String.valueOf(r.param("status"));
            if (s.user(uid) == null) return fail("请先登录");
            String in = st.equals("reject") ? ",5," : st.equals("pass") ? ",4," : st.equals("accepted") ? ",3," : ",0,1,";
            return infos(s, newest(s, d -> reply(s, d, uid) != null && in.contains("," + str(reply(s, d, uid), "status") + ",")), r, uid);
        });
        // mobileDemand(demand_id): one demand.
        s.route("mobileDemand", r -> {
            JsonObject d = s.find("demands", "id", r.param("demand_id"));
            return d == null ? fail("需求不存在") : ok("content", info(s, d, null));
        });
        // mobileCommentList(demand_id): the comments of the transfer item with that id, or else the
        // demand's ratings and submissions, oldest first. Each call counts a view of the item.
        s.route("mobileCommentList", r -> {
            String id = r.param("demand_id");
            JsonObject t = s.find("transfers", "id", id), d = s.find("demands", "id", id);
            if (t == null && d == null) return fail("内容不存在");
            JsonObject item = t != null ? t : d;
            int views = (int) HomeEndpoints.num(item, "click_times") + 1;
            item.add("click_times", t != null ? GSON.toJsonTree(String.valueOf(views)) : GSON.toJsonTree(views));
            List<JsonObject> comments = s.rows(t != null ? "transferComments" : "demandComments", c -> id.equals(str(c, t != null ? "task_id" : "demand_id")));
            List<JsonObject> replies = s.rows("demandReplies", p -> t == null && id.equals(str(p, "demand_id")));
            return ok("content", obj("comment_count", comments.size(), "comment", comments, "reply", replies));
        });
        // mobileAddComment(uid, demand_id, username, note): a rating of the demand.
        s.route("mobileAddComment", r -> {
            JsonObject user = s.user(r.param("uid"));
            if (user == null) return fail("请先登录");
            if (s.find("demands", "id", r.param("demand_id")) == null) return fail("需求不存在");
            if (empty(r.param("note"))) return fail("请填写评价内容");
            s.arr("demandComments").add(comment(s, user, r, "demand_id", r.param("demand_id"), ""));
            return ok("评价成功");
        });
        // mobileSaveReply(uid, demand_id): takes an open demand: adds the user's submission (status
        // "0") and moves the demand to status 2. Every refusal says "保证", which the app reads as
        // "not taken": not logged in, already taken by the user, not open, one's own demand, or
        // fewer coins than DEPOSIT.
        s.route("mobileSaveReply", r -> {
            String uid = r.param("uid");
            JsonObject user = s.user(uid), d = s.find("demands", "id", r.param("demand_id"));
            String why = user == null ? "请先登录" : d == null ? "需求不存在"
                    : reply(s, d, uid) != null ? "您已接过该单"
                    : state(d) != 1 ? "该需求已被抢单或已结束"
                    : uid.equals(str(d, "uid")) ? "不能承接自己发布的需求"
                    : user.get("money").getAsFloat() < DEPOSIT ? "门图币余额不足" + (int) DEPOSIT : null;
            if (why != null) return fail(why + "，接单保证未通过");
            s.arr("demandReplies").add(obj("id", String.valueOf(s.nextId()), "demand_id", d.get("id"), "uid", uid,
                    "username", user.get("loginName"), "note", "", "created_time", now(), "pass_time", "",
                    "contain", "", "file_url", "", "status", "0"));
            d.addProperty("status", 2);
            return ok("接单成功，请在" + str(d, "over_time") + "前完成");
        });
        // mobileDeleteDemand(id, uid): the owner deletes a rejected or open demand (status 4).
        s.route("mobileDeleteDemand", r -> {
            JsonObject d = s.find("demands", "id", r.param("id"));
            if (d == null || !String.valueOf(r.param("uid")).equals(str(d, "uid"))) return fail("需求不存在");
            if (state(d) > 1) return fail("已接单或已结束的需求不能删除");
            d.addProperty("status", 4);
            return ok("删除成功");
        });
        // mobileDemandTag: the tags offered when publishing.
        s.route("mobileDemandTag", r -> ok("content", s.arr("demandTags")));
        // mobileAddDemand(uid, name, price, note, file_url, thumb_url, is_urgent, time, rar_url?):
        // pays the price from the user's coins and publishes an open demand due in time hours.
        s.route("mobileAddDemand", r -> {
            JsonObject user = s.user(r.param("uid"));
            if (user == null) return fail("请先登录");
            if (empty(r.param("name")) || empty(r.param("file_url"))) return fail("请填写需求名称并上传样图");
            float price;
            try {
                price = Float.parseFloat(r.param("price"));
            } catch (RuntimeException e) {
                price = 0;
            }
            if (price <= 0) return fail("请填写悬赏金额");
            String name = r.param("name").trim();
            JsonObject paid = CartEndpoints.pay(s, user, price, 3, "发布需求" + name, "");
            if (state(paid) != 1) return paid;
            JsonObject d = obj("id", s.nextId(), "uid", user.get("uid"), "name", name, "price", AlbumEndpoints.money(price),
                    "is_urgent", r.intParam("is_urgent", 0), "time", r.intParam("time", 24), "status", 1, "created_time", now());
            for (String f : new String[]{"note", "file_url", "thumb_url", "rar_url"}) d.addProperty(f, r.param(f) == null ? "" : r.param(f));
            fill(s, d);
            s.arr("demands").add(d);
            return ok("发布成功，已支付" + AlbumEndpoints.money(price) + "门图币");
        });
    }

    /** Fills the derived fields of a stored demand: username, images, share page, due time, views. */
    static void fill(BackendServer s, JsonObject d) {
        String id = str(d, "id");
        if (!d.has("username")) d.add("username", s.user(str(d, "uid")).get("loginName"));
        if (!d.has("file_url")) d.addProperty("file_url", s.baseUrl() + "img/d" + id + ".png");
        if (!d.has("thumb_url")) d.add("thumb_url", d.get("file_url"));
        if (!d.has("share_url")) d.addProperty("share_url", s.baseUrl() + "page/demands/" + id);
        if (!d.has("click_times")) d.addProperty("click_times", 0);
        if (!d.has("over_time")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                d.addProperty("over_time", f.format(f.parse(str(d, "created_time")).getTime() + d.get("time").getAsLong() * 3600000L));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static int state(JsonObject o) { return o.get("status").getAsInt(); }

    /** The demands that p accepts, newest first. */
    static List<JsonObject> newest(BackendServer s, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> rows = s.rows("demands", p);
        Collections.reverse(rows);
        return rows;
    }

    /** The submission of uid to the demand, or with uid null its first submission; null if none. */
    static JsonObject reply(BackendServer s, JsonObject d, String uid) {
        List<JsonObject> l = s.rows("demandReplies", p -> str(d, "id").equals(str(p, "demand_id")) && (uid == null || uid.equals(str(p, "uid"))));
        return l.isEmpty() ? null : l.get(0);
    }

    /** A DemandInfo: the demand with reply_status, contain and return_reason of uid's (or its first) submission. */
    static JsonObject info(BackendServer s, JsonObject d, String uid) {
        JsonObject o = d.deepCopy(), p = reply(s, d, uid);
        o.addProperty("reply_status", p == null ? 0 : state(p));
        if (p != null && p.has("return_reason")) o.add("return_reason", p.get("return_reason"));
        if (p != null) o.add("contain", p.get("contain"));
        return o;
    }

    /** {status 1, content: page "page" of rows as DemandInfo}. */
    static JsonObject infos(BackendServer s, List<JsonObject> rows, Request r, String uid) {
        JsonArray content = new JsonArray();
        for (JsonElement e : page(rows, r.intParam("page", 1), PAGE)) content.add(info(s, e.getAsJsonObject(), uid));
        return ok("content", content);
    }

    /** A new comment {id, field: id, uid, username, rname, note, created_time}. */
    static JsonObject comment(BackendServer s, JsonObject user, Request r, String field, String id, String rname) {
        return obj("id", String.valueOf(s.nextId()), field, id, "uid", user.get("uid"),
                "username", empty(r.param("username")) ? str(user, "loginName") : r.param("username"),
                "rname", rname, "note", r.param("note"), "created_time", now());
    }
}
