package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Backend stand-in (see BackendServer): the home feed. */
public class HomeEndpoints {
    public static void register(final BackendServer s) {
        // GET mobileIndex: banner, news, the latest demands and up to 9 covers per section.
        s.route("mobileIndex", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject c = new JsonObject();
                JsonArray banner = new JsonArray(), href = new JsonArray();
                for (JsonObject b : s.list("banners")) {
                    banner.add(b.get("img"));
                    href.add(b.get("href"));
                }
                c.add("banner", banner);
                c.add("banner_href", href);
                c.add("news", s.arr("news"));
                JsonArray demand = new JsonArray();
                List<JsonObject> demands = s.list("demands");
                Collections.reverse(demands);
                for (JsonObject d : demands.subList(0, Math.min(10, demands.size()))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("name", BackendServer.s(d, "name"));
                    m.addProperty("price", BackendServer.s(d, "price"));
                    String name = BackendServer.s(d, "username");
                    m.addProperty("username", name != null ? name : BackendServer.s(s.user(BackendServer.s(d, "uid")), "loginName"));
                    demand.add(m);
                }
                c.add("demand", demand);
                c.add("products", top(s, "2", "products"));
                c.add("alums", top(s, "1", "products"));
                c.add("fullhouse", top(s, "10", "products"));
                c.add("books", top(s, null, "albums1"));
                JsonArray magazines = new JsonArray();
                for (JsonObject m : sorted(s.list("suppliers"), "viewCount").subList(0, Math.min(9, s.arr("suppliers").size()))) {
                    JsonObject b = new JsonObject();
                    b.add("id", m.get("id"));
                    b.add("file_url", m.get("file_url"));
                    magazines.add(b);
                }
                c.add("magazines", magazines);
                JsonObject res = BackendServer.ok(null);
                res.add("content", c);
                return res;
            }
        });
    }

    /** The 9 most bought albums of a library (any when cid is null) and type. */
    private static JsonArray top(BackendServer s, String cid, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : s.list("albums")) {
            if ((cid == null || cid.equals(BackendServer.s(a, "cid"))) && type.equals(BackendServer.s(a, "type"))) rows.add(a);
        }
        return BackendServer.page(sorted(rows, "buy_times"), 1, 9);
    }

    static List<JsonObject> sorted(List<JsonObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return Float.compare(num(b, field), num(a, field));
            }
        });
        return rows;
    }

    static float num(JsonObject o, String field) {
        String v = BackendServer.s(o, field);
        return v == null ? 0 : Float.parseFloat(v);
    }
}
