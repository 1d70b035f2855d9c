package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): second-hand equipment. Items live in data.transfers {id,
 * uid, type (1 wanted, 2 for sale), name, username, price, phone, note, file_url, thumb_url,
 * created_time, click_times (a String), share_url}; comments in data.transferComments {id,
 * task_id, uid, username, rname, note, created_time}, listed by DemandEndpoints'
 * mobileCommentList, which the app calls for demands and items alike.
 */
public class TransferEndpoints {
    static final int PAGE = 30;

    public static void register(BackendServer s) {
        for (JsonObject t : s.list("transfers")) fill(s, t);
        // mobileTaskList(page, type): the items of that type, newest first, 30 a page, and their count.
        s.route("mobileTaskList", r -> {
            String type = String.valueOf(r.intParam("type", 1));
            List<JsonObject> rows = s.rows("transfers", t -> type.equals(str(t, "type")));
            Collections.reverse(rows);
            JsonObject res = ok("content", page(rows, r.intParam("page", 1), PAGE));
            res.addProperty("list_count", String.valueOf(rows.size()));
            return res;
        });
        // mobileAddTask(name, price, phone, note, uid, file_url, type): publishes an item with its photo.
        s.route("mobileAddTask", r -> {
            JsonObject user = s.user(r.param("uid"));
            if (user == null) return fail("请先登录");
            int type = r.intParam("type", 0);
            if (type != 1 && type != 2) return fail("请选择求购或转让");
            if (empty(r.param("name"))) return fail("请填写标题");
            if (empty(r.param("file_url"))) return fail("请先上传图片");
            JsonObject t = obj("id", String.valueOf(s.nextId()), "uid", user.get("uid"), "type", type, "created_time", now());
            for (String f : new String[]{"name", "price", "phone", "note", "file_url"}) t.addProperty(f, r.param(f) == null ? "" : r.param(f).trim());
            fill(s, t);
            s.arr("transfers").add(t);
            return ok("发布成功");
        });
        // mobileAddTaskComment(note, id, uid, username, comment_id?): a comment on the item, or a
        // reply to its comment comment_id (rname: that comment's author).
        s.route("mobileAddTaskComment", r -> {
            JsonObject user = s.user(r.param("uid"));
            String id = r.param("id"), to = r.param("comment_id");
            if (user == null) return fail("请先登录");
            if (s.find("transfers", "id", id) == null) return fail("该信息不存在");
            if (empty(r.param("note"))) return fail("请填写留言内容");
            JsonObject c = empty(to) ? null : s.find("transferComments", "id", to);
            if (!empty(to) && (c == null || !id.equals(str(c, "task_id")))) return fail("回复的留言不存在");
            s.arr("transferComments").add(DemandEndpoints.comment(s, user, r, "task_id", id, c == null ? "" : str(c, "username")));
            return ok(c == null ? "留言成功" : "回复成功");
        });
    }

    /** Fills the derived fields of a stored item: username, thumbnail, share page, views. */
    static void fill(BackendServer s, JsonObject t) {
        if (!t.has("username")) t.add("username", s.user(str(t, "uid")).get("loginName"));
        if (!t.has("file_url")) t.addProperty("file_url", s.baseUrl() + "img/t" + str(t, "id") + ".png");
        if (!t.has("thumb_url")) t.add("thumb_url", t.get("file_url"));
        if (!t.has("share_url")) t.addProperty("share_url", s.baseUrl() + "page/transfers/" + str(t, "id"));
        if (!t.has("click_times")) t.addProperty("click_times", "0");
    }
}
