package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's web backend (the catalogue server that util.RetrofitUtil points at) and
 * for the object storage that util.OSSUploadHelper uploads to. A small HTTP server on 127.0.0.1
 * whose whole state is {@link #data}, seeded from stubs/backend/seed.json. Endpoints live in the
 * per-area *Endpoints classes and compute every answer from the request and this state.
 * Catalogue rows without image fields get "{base}img/<prefix><id>.png" at load time.
 */
public class BackendServer {
    public interface Handler { Object handle(Request r) throws Exception; }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public final JsonObject data;
    private final HttpServer http;
    private final String base;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private BackendServer(HttpServer http) throws IOException {
        this.http = http;
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String seed = new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8);
        data = new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject();
        fillImages("albums", "a", "thumb_url", "file_url", "photo_url", "share_url");
        fillImages("materials", "m", "thumb_url", "file_url", "share_url");
        fillImages("suppliers", "s", "file_url", "share_url");
        fillImages("colors", "c", "thumb_url");
        fillImages("cases", "case", "cover_url", "share_url");
        fillImages("packages", "p", "file_url");
        route("img/", new Handler() {
            public Object handle(Request r) throws IOException { return placeholder(r.path); }
        });
        // GET page/<key>/<id>: a row of data[key] (news, albums, suppliers, ...) as a web page, for
        // the news, share and shop addresses that the app opens in its WebView.
        route("page/", new Handler() {
            public Object handle(Request r) {
                String[] p = r.path.split("/");
                JsonObject o = p.length == 3 && data.get(p[1]) instanceof JsonArray ? find(p[1], "id", p[2]) : null;
                if (o == null) return null;
                StringBuilder html = new StringBuilder("<html><body><h3>");
                html.append(o.has("title") ? s(o, "title") : s(o, "name")).append("</h3>");
                for (String f : Arrays.asList("text", "note", "business", "introduction", "keywords")) {
                    if (o.has(f)) html.append("<p>").append(s(o, f)).append("</p>");
                }
                return html.append("</body></html>").toString();
            }
        });
        route("upload/", new Handler() {
            public Object handle(Request r) {
                String name = r.path.substring("upload/".length());
                files.put(name, r.body);
                return base + "files/" + name;
            }
        });
        route("files/", new Handler() {
            public Object handle(Request r) { return files.get(r.path.substring("files/".length())); }
        });
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final BackendServer s = new BackendServer(http);
        HomeEndpoints.register(s);
        AccountEndpoints.register(s);
        AlbumEndpoints.register(s);
        CartEndpoints.register(s);
        MaterialEndpoints.register(s);
        BrandEndpoints.register(s);
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { s.serve(ex); }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    public void route(String path, Handler h) { routes.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object result;
        try {
            Request r = new Request(ex);
            Handler h = routes.get(r.path);
            int slash = r.path.indexOf('/');
            if (h == null && slash >= 0) h = routes.get(r.path.substring(0, slash + 1));
            synchronized (this) {
                result = h == null ? null : h.handle(r);
            }
            if (result == null) {
                code = 404;
                result = fail("not found: " + r.path);
            }
        } catch (Exception e) {
            code = 500;
            result = fail(String.valueOf(e));
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (result instanceof byte[]) {
            out = (byte[]) result;
            type = "application/octet-stream";
        } else if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = (((String) result).startsWith("<html") ? "text/html" : "text/plain") + "; charset=utf-8";
        } else {
            out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A solid-colour PNG, its colour taken from the image name, so different images differ. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 120; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** Fills the missing image fields (and share_url) of data[key]'s rows from the row id. */
    private void fillImages(String key, String prefix, String... fields) {
        for (JsonObject o : list(key)) {
            for (String f : fields) {
                String url = f.equals("share_url") ? base + "page/" + key + "/" + s(o, "id")
                        : base + "img/" + prefix + s(o, "id") + ".png";
                if (!o.has(f)) o.addProperty(f, url);
            }
        }
    }

    // ---- helpers shared by the endpoint classes ----

    /** The array under key in the state, created empty when missing. */
    public JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    public List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) l.add(e.getAsJsonObject());
        return l;
    }

    /** The row of data[key] whose "id" (or idField) equals id, or null. */
    public JsonObject find(String key, String idField, String id) {
        for (JsonObject o : list(key)) if (id != null && id.equals(s(o, idField))) return o;
        return null;
    }

    public JsonObject user(String uid) { return find("users", "uid", uid); }

    /** A fresh id, counted in data.nextId. */
    public int nextId() {
        int id = data.has("nextId") ? data.get("nextId").getAsInt() : 1000;
        data.addProperty("nextId", id + 1);
        return id;
    }

    /**
     * Rows of data[key] matching every request parameter that is not in skip (page and uid are
     * always skipped): "keyword" must occur in name or keywords; any other parameter must equal the
     * row's field of that name, or one of its comma-separated parts. Empty and "all" values match
     * all rows.
     */
    public List<JsonObject> select(String key, Request r, String... skip) {
        List<String> skipped = new ArrayList<>(Arrays.asList(skip));
        skipped.add("page");
        skipped.add("uid");
        List<JsonObject> out = new ArrayList<>();
        rows:
        for (JsonObject o : list(key)) {
            for (Map.Entry<String, String> p : r.params.entrySet()) {
                String v = p.getValue();
                if (skipped.contains(p.getKey()) || v.isEmpty() || v.equals("all")) continue;
                if (p.getKey().equals("keyword")) {
                    if (!(String.valueOf(s(o, "name")) + "," + s(o, "keywords")).contains(v)) continue rows;
                } else if (!("," + s(o, p.getKey()) + ",").contains("," + v + ",")) {
                    continue rows;
                }
            }
            out.add(o);
        }
        return out;
    }

    /** Page page (1-based) of size rows. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < rows.size() && i < page * size; i++) a.add(rows.get(i));
        return a;
    }

    /**
     * Label conditions for the filter drawer: one {key, param, value:[{name}]} per definition in
     * data.labels[set], its values the distinct non-empty values of that field among rows.
     */
    public JsonObject labels(String set, List<JsonObject> rows) {
        JsonArray cond = new JsonArray();
        for (JsonElement d : data.getAsJsonObject("labels").getAsJsonArray(set)) {
            String param = d.getAsJsonArray().get(1).getAsString();
            JsonArray values = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject o : rows) {
                String v = s(o, param);
                if (v != null && !v.isEmpty() && !seen.contains(v)) {
                    seen.add(v);
                    JsonObject name = new JsonObject();
                    name.addProperty("name", v);
                    values.add(name);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("key", d.getAsJsonArray().get(0).getAsString());
            c.addProperty("param", param);
            c.add("value", values);
            cond.add(c);
        }
        JsonObject res = ok(null);
        res.add("condition", cond);
        return res;
    }

    /** Price of a catalogue row for a user's tier: vip 0 price, 1 vip_price, others silver_price. */
    public static float tierPrice(JsonObject item, JsonObject user) {
        int vip = user == null ? 0 : user.get("vip").getAsInt();
        String f = vip == 0 ? "price" : vip == 1 ? "vip_price" : "silver_price";
        return Float.parseFloat(s(item, item.has(f) ? f : "price"));
    }

    public static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static JsonObject ok(String message) { return result(1, message); }

    public static JsonObject fail(String message) { return result(0, message); }

    private static JsonObject result(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return o;
    }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
}
