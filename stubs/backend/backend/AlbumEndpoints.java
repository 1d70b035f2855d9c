package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Backend stand-in (see BackendServer): the album catalogue (data.albums; when left out, type is
 * "products", vip_price and silver_price 75 % and 90 % of price, keywords the labels): label filters, cover
 * lists, keyword suggestions, grid colours and bars, package contents, the VIP new-album area
 * (albums with a date) and the sale area (albums with a bargain_price).
 */
public class AlbumEndpoints {
    public static void register(BackendServer s) {
        for (JsonObject a : s.list("albums")) {
            if (!a.has("type")) a.addProperty("type", "products");
            float price = Float.parseFloat(str(a, "price"));
            if (!a.has("vip_price")) a.addProperty("vip_price", money(price * 0.75f));
            if (!a.has("silver_price")) a.addProperty("silver_price", money(price * 0.9f));
            if (a.has("p_style")) {
                a.add("style_list", a.get("p_style"));
                a.add("label_list", a.get("p_style"));
            }
            if (a.has("bargain_price") && !a.has("bargain_buy_times")) a.addProperty("bargain_buy_times", 0);
            if (!a.has("keywords")) {
                StringBuilder kw = new StringBuilder();
                for (String f : new String[] {"p_style", "tag", "glass", "bars"}) if (a.has(f)) kw.append(kw.length() > 0 ? "," : "").append(str(a, f));
                a.addProperty("keywords", kw.toString());
            }
        }
        // GET catalogLabels/{cid}: style and craft labels of the library's single and print albums.
        s.route("catalogLabels/", r -> {
            String cid = r.path.substring("catalogLabels/".length());
            return s.labels("album", s.rows("albums", a -> (cid.equals("all") || cid.equals(str(a, "cid")))
                    && (str(a, "type").equals("products") || str(a, "type").equals("printPic"))));
        });
        // catalogHollow(style): labels of the grid library (cid 1) by frame (style 0) or by style (1).
        s.route("catalogHollow", r -> {
            String style = "0".equals(r.param("style")) ? "0" : "1";
            return s.labels("hollow" + style, s.rows("albums", a -> "1".equals(str(a, "cid")) && style.equals(str(a, "style"))));
        });
        // mobileSearch(cid, type?, page, keyword?, label params): matching albums, 30 a page.
        s.route("mobileSearch", r -> ok("productList", page(s.select("albums", r), r.intParam("page", 1), 30)));
        // mobileHollowSearch: the same within the grid library (cid 1); style 0 frames, 1 styles.
        s.route("mobileHollowSearch", r -> {
            List<JsonObject> rows = s.select("albums", r);
            rows.removeIf(a -> !"1".equals(str(a, "cid")));
            return ok("productList", page(rows, r.intParam("page", 1), 30));
        });
        // searchKeyword(keyword): up to 10 album keywords and names that contain the text.
        s.route("searchKeyword", r -> {
            String kw = String.valueOf(r.param("keyword")).trim();
            List<String> words = new ArrayList<>();
            JsonArray content = new JsonArray();
            for (JsonObject a : s.list("albums")) {
                for (String w : (str(a, "keywords") + "," + str(a, "name")).split(",")) {
                    if (w.contains(kw) && !words.contains(w) && words.size() < 10 && words.add(w)) content.add(obj("name", w));
                }
            }
            return ok("content", content);
        });
        // getColorAndBars(uid, id): the bar styles and colours a grid album (cid 1 products) comes in.
        s.route("getColorAndBars", r -> {
            JsonObject a = s.find("albums", "id", r.param("id"));
            if (a == null) return fail("该款式不存在");
            if (!"1".equals(str(a, "cid")) || !"products".equals(str(a, "type"))) return fail("该款式无需选择格条和颜色");
            return obj("status", 1, "grids", s.arr("grids"), "colors", s.arr("colors"));
        });
        // getMobileAlbumsDetail(id = cid, aid, fid): the package aid ("album") and the albums it
        // holds ("content": the other albums whose aid is that package).
        s.route("getMobileAlbumsDetail", r -> {
            String aid = r.param("aid");
            JsonObject pkg = s.find("albums", "id", aid);
            if (pkg == null) return fail("画册不存在");
            return obj("status", 1, "album", pkg, "content", s.rows("albums", a -> aid.equals(str(a, "aid")) && a != pkg));
        });
        // mobileVipArea(cid): the library's new albums (those with a date), grouped by date, newest first.
        s.route("mobileVipArea", r -> {
            TreeMap<String, JsonArray> byDate = new TreeMap<>();
            for (JsonObject a : HomeEndpoints.sorted(s.select("albums", r), "id")) {
                if (a.has("date")) byDate.computeIfAbsent(str(a, "date"), d -> new JsonArray()).add(a);
            }
            JsonArray content = new JsonArray();
            for (String d : byDate.descendingKeySet()) content.add(obj("date", d, "data", byDate.get(d)));
            return ok("content", content);
        });
        // mobileOffers(page): albums on sale (with a bargain_price), 20 a page.
        s.route("mobileOffers", r -> ok("content", page(s.rows("albums", a -> a.has("bargain_price")), r.intParam("page", 1), 20)));
    }

    /** 15.0 as "15", 13.5 as "13.5". */
    static String money(float f) {
        return f == Math.round(f) ? String.valueOf(Math.round(f)) : String.valueOf(Math.round(f * 100) / 100f);
    }
}
