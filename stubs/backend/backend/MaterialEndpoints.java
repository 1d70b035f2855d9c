package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): material suppliers (data.suppliers, "magazines" to the
 * app) and material-share albums (data.materials, each bound to suppliers by their ids in
 * "magazines").
 */
public class MaterialEndpoints {
    static final int PAGE = 20;

    public static void register(final BackendServer s) {
        // mobileMaterialLabel(cid, area?): style and accessory labels of the share albums of type cid.
        s.route("mobileMaterialLabel", new BackendServer.Handler() {
            public Object handle(Request r) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject m : s.list("materials")) {
                    if (BackendServer.empty(r.param("cid")) || r.param("cid").equals(BackendServer.s(m, "catalogId"))) rows.add(m);
                }
                return s.labels("material", rows);
            }
        });
        // mobileMaterials(catalogId?, page, label params): share albums, 20 a page, with their suppliers.
        s.route("mobileMaterials", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonArray albums = new JsonArray();
                for (com.google.gson.JsonElement e : BackendServer.page(s.select("materials", r), r.intParam("page", 1), PAGE)) {
                    JsonObject a = e.getAsJsonObject().deepCopy();
                    JsonArray bind = new JsonArray();
                    StringBuilder names = new StringBuilder();
                    for (String id : CartEndpoints.ids(BackendServer.s(a, "magazines"))) {
                        JsonObject m = s.find("suppliers", "id", id);
                        if (m == null) continue;
                        JsonObject info = new JsonObject();
                        info.add("id", m.get("id"));
                        info.add("name", m.get("name"));
                        info.add("file_url", m.get("file_url"));
                        bind.add(info);
                        names.append(names.length() > 0 ? "、" : "").append(BackendServer.s(m, "name"));
                    }
                    a.add("bindMagazines", bind);
                    a.addProperty("contain", names.toString());
                    a.add("label_list", a.get("p_style"));
                    albums.add(a);
                }
                JsonObject content = new JsonObject();
                content.add("albums", albums);
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // mobileMagazineLabel(cid?): category ("label") and origin labels of the suppliers of type cid.
        s.route("mobileMagazineLabel", new BackendServer.Handler() {
            public Object handle(Request r) { return s.labels("magazine", s.select("suppliers", r)); }
        });
        // mobileMagazines(cid?, page, label?/area?): suppliers, 20 a page.
        s.route("mobileMagazines", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject res = BackendServer.ok(null);
                res.add("content", BackendServer.page(s.select("suppliers", r), r.intParam("page", 1), PAGE));
                return res;
            }
        });
        // mobileMagazine(bookId): a supplier, counted as viewed once more, its photo album and the
        // share albums bound to it.
        s.route("mobileMagazine", new BackendServer.Handler() {
            public Object handle(Request r) {
                String id = r.param("bookId");
                JsonObject m = s.find("suppliers", "id", id);
                if (m == null) return BackendServer.fail("材料商不存在");
                m.addProperty("viewCount", String.valueOf((int) HomeEndpoints.num(m, "viewCount") + 1));
                JsonArray detail = new JsonArray(), materials = new JsonArray();
                for (int i = 1; i <= 3; i++) {
                    String url = s.baseUrl() + "img/s" + id + "_" + i + ".png";
                    detail.add(image(url, url));
                }
                for (JsonObject a : s.list("materials")) {
                    if (CartEndpoints.ids(BackendServer.s(a, "magazines")).contains(id)) materials.add(image(BackendServer.s(a, "file_url"), BackendServer.s(a, "thumb_url")));
                }
                JsonObject content = new JsonObject();
                content.add("magazine", m);
                content.add("share_url", m.get("share_url"));
                content.add("detail", detail);
                content.add("materials", materials);
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // getMaterialPhoto(pid): reference styles, the catalogue's single albums in the share album's style.
        s.route("getMaterialPhoto", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject m = s.find("materials", "id", r.param("pid"));
                if (m == null) return BackendServer.fail("素材不存在");
                JsonArray content = new JsonArray();
                for (JsonObject a : s.list("albums")) {
                    if ("products".equals(BackendServer.s(a, "type")) && BackendServer.s(m, "p_style").equals(BackendServer.s(a, "p_style")) && content.size() < 6) {
                        content.add(image(BackendServer.s(a, "file_url"), BackendServer.s(a, "thumb_url")));
                    }
                }
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
    }

    static JsonObject image(String file, String thumb) {
        JsonObject o = new JsonObject();
        o.addProperty("file_url", file);
        o.addProperty("thumb_url", thumb);
        return o;
    }
}
