package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in (see BackendServer): the album catalogue (data.albums): label filters, cover
 * lists, keyword suggestions, grid colours and bars, package contents, the VIP new-album area
 * (albums with a date) and the sale area (albums with a bargain_price).
 */
public class AlbumEndpoints {
    static final int PAGE = 30, SALE_PAGE = 20;

    public static void register(final BackendServer s) {
        for (JsonObject a : s.list("albums")) {
            if (!a.has("type")) a.addProperty("type", "products");
            float price = Float.parseFloat(BackendServer.s(a, "price"));
            if (!a.has("vip_price")) a.addProperty("vip_price", money(price * 0.75f));
            if (!a.has("silver_price")) a.addProperty("silver_price", money(price * 0.9f));
            if (a.has("p_style")) {
                a.add("style_list", a.get("p_style"));
                a.add("label_list", a.get("p_style"));
            }
            if (a.has("bargain_price") && !a.has("bargain_buy_times")) a.addProperty("bargain_buy_times", 0);
        }
        // GET catalogLabels/{cid}: style and craft labels of the library's single and print albums.
        s.route("catalogLabels/", new BackendServer.Handler() {
            public Object handle(Request r) {
                String cid = r.path.substring("catalogLabels/".length());
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : s.list("albums")) {
                    String type = BackendServer.s(a, "type");
                    if ((cid.equals("all") || cid.equals(BackendServer.s(a, "cid"))) && (type.equals("products") || type.equals("printPic"))) rows.add(a);
                }
                return s.labels("album", rows);
            }
        });
        // catalogHollow(style): labels of the grid library (cid 1) by frame (style 0) or by style (1).
        s.route("catalogHollow", new BackendServer.Handler() {
            public Object handle(Request r) {
                String style = "0".equals(r.param("style")) ? "0" : "1";
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : s.list("albums")) {
                    if ("1".equals(BackendServer.s(a, "cid")) && style.equals(BackendServer.s(a, "style"))) rows.add(a);
                }
                return s.labels("hollow" + style, rows);
            }
        });
        // mobileSearch(cid, type?, page, keyword?, label params): matching albums, 30 a page.
        s.route("mobileSearch", new BackendServer.Handler() {
            public Object handle(Request r) { return covers(s.select("albums", r), r); }
        });
        // mobileHollowSearch: the same within the grid library (cid 1), style 0 frames / 1 styles.
        s.route("mobileHollowSearch", new BackendServer.Handler() {
            public Object handle(Request r) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : s.select("albums", r)) if ("1".equals(BackendServer.s(a, "cid"))) rows.add(a);
                return covers(rows, r);
            }
        });
        // searchKeyword(keyword): up to 10 album keywords and names that contain the text.
        s.route("searchKeyword", new BackendServer.Handler() {
            public Object handle(Request r) {
                String kw = r.param("keyword") == null ? "" : r.param("keyword").trim();
                List<String> words = new ArrayList<>();
                for (JsonObject a : s.list("albums")) {
                    for (String w : (BackendServer.s(a, "keywords") + "," + BackendServer.s(a, "name")).split(",")) {
                        if (w.contains(kw) && !words.contains(w) && words.size() < 10) words.add(w);
                    }
                }
                JsonArray content = new JsonArray();
                for (String w : words) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", w);
                    content.add(o);
                }
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // getColorAndBars(uid, id): the bar styles and colours a grid album (cid 1 products) is made in.
        s.route("getColorAndBars", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject a = s.find("albums", "id", r.param("id"));
                if (a == null) return BackendServer.fail("该款式不存在");
                if (!"1".equals(BackendServer.s(a, "cid")) || !"products".equals(BackendServer.s(a, "type"))) {
                    return BackendServer.fail("该款式无需选择格条和颜色");
                }
                JsonObject res = BackendServer.ok(null);
                res.add("grids", s.arr("grids"));
                res.add("colors", s.arr("colors"));
                return res;
            }
        });
        // getMobileAlbumsDetail(id = cid, aid, fid): the package aid ("album") and the albums it
        // holds ("content": albums whose aid is that package).
        s.route("getMobileAlbumsDetail", new BackendServer.Handler() {
            public Object handle(Request r) {
                String aid = r.param("aid");
                JsonObject pkg = s.find("albums", "id", aid);
                if (pkg == null) return BackendServer.fail("画册不存在");
                JsonArray content = new JsonArray();
                for (JsonObject a : s.list("albums")) {
                    if (aid.equals(BackendServer.s(a, "aid")) && !aid.equals(BackendServer.s(a, "id"))) content.add(a);
                }
                JsonObject res = BackendServer.ok(null);
                res.add("album", pkg);
                res.add("content", content);
                return res;
            }
        });
        // mobileVipArea(cid): the library's new albums (those with a date), grouped by date, newest first.
        s.route("mobileVipArea", new BackendServer.Handler() {
            public Object handle(Request r) {
                Map<String, JsonArray> byDate = new LinkedHashMap<>();
                for (JsonObject a : HomeEndpoints.sorted(s.select("albums", r), "id")) {
                    String date = BackendServer.s(a, "date");
                    if (date == null) continue;
                    if (!byDate.containsKey(date)) byDate.put(date, new JsonArray());
                    byDate.get(date).add(a);
                }
                List<String> dates = new ArrayList<>(byDate.keySet());
                java.util.Collections.sort(dates, java.util.Collections.reverseOrder());
                JsonArray content = new JsonArray();
                for (String d : dates) {
                    JsonObject g = new JsonObject();
                    g.addProperty("date", d);
                    g.add("data", byDate.get(d));
                    content.add(g);
                }
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // mobileOffers(page): albums on sale (with a bargain_price), 20 a page.
        s.route("mobileOffers", new BackendServer.Handler() {
            public Object handle(Request r) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject a : s.list("albums")) if (a.has("bargain_price")) rows.add(a);
                JsonObject res = BackendServer.ok(null);
                res.add("content", BackendServer.page(rows, r.intParam("page", 1), SALE_PAGE));
                return res;
            }
        });
    }

    static JsonObject covers(List<JsonObject> rows, Request r) {
        JsonObject res = BackendServer.ok(null);
        res.add("productList", BackendServer.page(rows, r.intParam("page", 1), PAGE));
        return res;
    }

    /** 15.0 as "15", 13.5 as "13.5". */
    static String money(float f) {
        return f == Math.round(f) ? String.valueOf(Math.round(f)) : String.valueOf(Math.round(f * 100) / 100f);
    }
}
