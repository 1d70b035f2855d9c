package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/** Backend stand-in (see BackendServer): the home feed. */
public class HomeEndpoints {
    public static void register(BackendServer s) {
        // GET mobileIndex: banner, news, the latest 10 demands, the 9 most bought covers per
        // section and the 9 most viewed suppliers.
        s.route("mobileIndex", r -> {
            JsonArray banner = new JsonArray(), href = new JsonArray(), demand = new JsonArray(), magazines = new JsonArray();
            for (JsonObject b : s.list("banners")) {
                banner.add(b.get("img"));
                href.add(b.get("href"));
            }
            List<JsonObject> demands = s.list("demands");
            Collections.reverse(demands);
            for (JsonObject d : first(demands, 10)) {
                String name = d.has("username") ? str(d, "username") : str(s.user(str(d, "uid")), "loginName");
                demand.add(obj("name", str(d, "name"), "price", str(d, "price"), "username", name));
            }
            for (JsonObject m : first(sorted(s.list("suppliers"), "viewCount"), 9)) {
                magazines.add(obj("id", m.get("id"), "file_url", m.get("file_url")));
            }
            return ok("content", obj("banner", banner, "banner_href", href, "news", s.arr("news"), "demand", demand,
                    "products", top(s, "2", "products"), "alums", top(s, "1", "products"),
                    "fullhouse", top(s, "10", "products"), "books", top(s, null, "albums1"), "magazines", magazines));
        });
    }

    /** The 9 most bought albums of a library (any when cid is null) and type. */
    private static JsonArray top(BackendServer s, String cid, String type) {
        return page(sorted(s.rows("albums", a -> (cid == null || cid.equals(str(a, "cid")))
                && type.equals(str(a, "type"))), "buy_times"), 1, 9);
    }

    static List<JsonObject> first(List<JsonObject> rows, int n) { return rows.subList(0, Math.min(n, rows.size())); }

    /** rows, the highest number in field first. */
    static List<JsonObject> sorted(List<JsonObject> rows, String field) {
        rows.sort((a, b) -> Float.compare(num(b, field), num(a, field)));
        return rows;
    }

    static float num(JsonObject o, String field) {
        return o.has(field) ? Float.parseFloat(str(o, field)) : 0;
    }
}
