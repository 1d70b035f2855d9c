package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Backend stand-in (see BackendServer): material suppliers (data.suppliers, "magazines" to the
 * app) and material-share albums (data.materials, bound to suppliers by the ids in "magazines").
 */
public class MaterialEndpoints {
    public static void register(BackendServer s) {
        // mobileMaterialLabel(cid, area?): style and accessory labels of the share albums of type cid.
        s.route("mobileMaterialLabel", r -> s.labels("material",
                s.rows("materials", m -> empty(r.param("cid")) || r.param("cid").equals(str(m, "catalogId")))));
        // mobileMaterials(catalogId?, page, label params): share albums, 20 a page, each with its
        // suppliers (bindMagazines, and their names in contain).
        s.route("mobileMaterials", r -> {
            JsonArray albums = new JsonArray();
            for (JsonElement e : page(s.select("materials", r), r.intParam("page", 1), 20)) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                JsonArray bind = new JsonArray();
                StringBuilder names = new StringBuilder();
                for (String id : CartEndpoints.ids(str(a, "magazines"))) {
                    JsonObject m = s.find("suppliers", "id", id);
                    if (m == null) continue;
                    bind.add(obj("id", m.get("id"), "name", m.get("name"), "file_url", m.get("file_url")));
                    names.append(names.length() > 0 ? "、" : "").append(str(m, "name"));
                }
                a.add("bindMagazines", bind);
                a.addProperty("contain", names.toString());
                a.add("label_list", a.get("p_style"));
                albums.add(a);
            }
            return ok("content", obj("albums", albums));
        });
        // mobileMagazineLabel(cid?): category ("label") and origin labels of the suppliers of type cid.
        s.route("mobileMagazineLabel", r -> s.labels("magazine", s.select("suppliers", r)));
        // mobileMagazines(cid?, page, label?, area?): suppliers, 20 a page.
        s.route("mobileMagazines", r -> ok("content", page(s.select("suppliers", r), r.intParam("page", 1), 20)));
        // mobileMagazine(bookId): a supplier, counted as viewed once more, its 3 photos ("detail")
        // and the share albums bound to it ("materials").
        s.route("mobileMagazine", r -> {
            String id = r.param("bookId");
            JsonObject m = s.find("suppliers", "id", id);
            if (m == null) return fail("材料商不存在");
            m.addProperty("viewCount", String.valueOf((int) HomeEndpoints.num(m, "viewCount") + 1));
            JsonArray detail = new JsonArray(), materials = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                String url = s.baseUrl() + "img/s" + id + "_" + i + ".png";
                detail.add(obj("file_url", url, "thumb_url", url));
            }
            for (JsonObject a : s.rows("materials", a -> CartEndpoints.ids(str(a, "magazines")).contains(id))) materials.add(image(a));
            return ok("content", obj("magazine", m, "share_url", m.get("share_url"), "detail", detail, "materials", materials));
        });
        // getMaterialPhoto(pid): reference styles: up to 6 single albums in the share album's style.
        s.route("getMaterialPhoto", r -> {
            JsonObject m = s.find("materials", "id", r.param("pid"));
            if (m == null) return fail("素材不存在");
            JsonArray content = new JsonArray();
            for (JsonObject a : HomeEndpoints.first(s.rows("albums", a -> "products".equals(str(a, "type"))
                    && str(m, "p_style").equals(str(a, "p_style"))), 6)) content.add(image(a));
            return ok("content", content);
        });
    }

    /** {file_url, thumb_url} of a row. */
    static JsonObject image(JsonObject a) { return obj("file_url", a.get("file_url"), "thumb_url", a.get("thumb_url")); }
}
