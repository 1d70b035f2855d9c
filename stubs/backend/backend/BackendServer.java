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
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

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
    /** A throw-away RSA key (PKCS8, Base64), made once, that the app signs Alipay orders with. */
    private static final String PAY_KEY;

    static {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            PAY_KEY = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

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
        route("img/", r -> placeholder(r.path));
        // page/<key>/<id>: a row of data[key] as a web page (news, share and shop addresses).
        route("page/", r -> {
            String[] p = r.path.split("/");
            JsonObject o = p.length == 3 && data.get(p[1]) instanceof JsonArray ? find(p[1], "id", p[2]) : null;
            return o == null ? null : "<html><body><h3>" + str(o, o.has("title") ? "title" : "name") + "</h3><p>"
                    + java.util.stream.Stream.of("text", "note", "business", "introduction", "keywords").filter(o::has)
                    .map(f -> str(o, f)).findFirst().orElse("") + "</p></body></html>";
        });
        // Uploads: PUT or POST upload/<name> keeps the body, served back at files/<name>.
        route("upload/", r -> {
            String name = r.path.substring("upload/".length());
            files.put(name, r.body);
            return base + "files/" + name;
        });
        // an image-processing suffix ("name@600h_1l") serves the stored file itself
        route("files/", r -> files.get(r.path.substring("files/".length()).split("@")[0]));
    }

    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BackendServer s = new BackendServer(http);
        HomeEndpoints.register(s);
        AccountEndpoints.register(s);
        AlbumEndpoints.register(s);
        CartEndpoints.register(s);
        MaterialEndpoints.register(s);
        BrandEndpoints.register(s);
        TransferEndpoints.register(s);
        DemandEndpoints.register(s);
        MeEndpoints.register(s);
        http.createContext("/", s::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); }

    /** A path ending in "/" matches every path under it. */
    public void route(String path, Handler h) { routes.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        Object result;
        String type = "application/json";
        try {
            Request r = new Request(ex);
            Handler h = routes.get(r.path);
            if (h == null && r.path.contains("/")) h = routes.get(r.path.substring(0, r.path.indexOf('/') + 1));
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
        if (result instanceof byte[]) {
            out = (byte[]) result;
            type = URLConnection.guessContentTypeFromName(ex.getRequestURI().getPath());
        } else if (result instanceof String) {
            out = ((String) result).getBytes(StandardCharsets.UTF_8);
            type = ((String) result).startsWith("<html") ? "text/html" : "text/plain";
        } else {
            out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream"
                : result instanceof byte[] ? type : type + "; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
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
                if (!o.has(f)) o.addProperty(f, f.equals("share_url") ? base + "page/" + key + "/" + str(o, "id")
                        : base + "img/" + prefix + str(o, "id") + ".png");
            }
        }
    }

    // ---- helpers shared by the endpoint classes ----

    /** The array under key in the state, created empty when missing. */
    public JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    public List<JsonObject> list(String key) { return rows(key, o -> true); }

    /** The rows of data[key] that p accepts. */
    public List<JsonObject> rows(String key, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(key)) if (p.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        return l;
    }

    /** The row of data[key] whose field idField equals id, or null. */
    public JsonObject find(String key, String idField, String id) {
        List<JsonObject> l = rows(key, o -> id != null && id.equals(str(o, idField)));
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject user(String uid) { return find("users", "uid", uid); }

    /** A fresh id, counted in data.nextId. */
    public int nextId() {
        int id = data.has("nextId") ? data.get("nextId").getAsInt() : 1000;
        data.addProperty("nextId", id + 1);
        return id;
    }

    /**
     * Rows of data[key] matching every request parameter except page, uid, those in skip and those
     * that no row has as a field: "keyword" must occur in name or keywords; any other parameter
     * must equal the row's field of that name, or one of its comma-separated parts. Empty and
     * "all" values match all rows.
     */
    public List<JsonObject> select(String key, Request r, String... skip) {
        Map<String, String> on = new HashMap<>(r.params);
        on.keySet().removeIf(p -> p.equals("page") || p.equals("uid") || java.util.Arrays.asList(skip).contains(p)
                || !p.equals("keyword") && rows(key, o -> o.has(p)).isEmpty());
        on.values().removeIf(v -> v.isEmpty() || v.equals("all"));
        return rows(key, o -> {
            for (Map.Entry<String, String> p : on.entrySet()) {
                String v = p.getValue();
                if (p.getKey().equals("keyword") ? !(str(o, "name") + "," + str(o, "keywords")).contains(v)
                        : !("," + str(o, p.getKey()) + ",").contains("," + v + ",")) return false;
            }
            return true;
        });
    }

    /** Page page (1-based) of size rows. */
    public static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < rows.size() && i < page * size; i++) a.add(rows.get(i));
        return a;
    }

    /**
     * Label conditions for the filter drawer: one {key, param, value:[{name}]} per [key, param] in
     * data.labels[set], its values the distinct non-empty values of that field among rows.
     */
    public JsonObject labels(String set, List<JsonObject> rows) {
        JsonArray cond = new JsonArray();
        for (JsonElement d : data.getAsJsonObject("labels").getAsJsonArray(set)) {
            String param = d.getAsJsonArray().get(1).getAsString();
            List<String> seen = new ArrayList<>();
            JsonArray values = new JsonArray();
            for (JsonObject o : rows) {
                String v = str(o, param);
                if (!empty(v) && !seen.contains(v) && seen.add(v)) values.add(obj("name", v));
            }
            cond.add(obj("key", d.getAsJsonArray().get(0), "param", param, "value", values));
        }
        return ok("condition", cond);
    }

    /**
     * Stores order in data[key] as unpaid with a new out_trade_no, its subject and money, and
     * answers its Alipay order fields (the body is the order's note, or its subject), with the key
     * to sign them. This stand-in takes no payment: nothing marks an order paid.
     */
    public JsonObject payOrder(String key, JsonObject order, String subject, float money) {
        String no = now().replaceAll("\\D", "") + nextId();
        order.addProperty("out_trade_no", no);
        order.addProperty("subject", subject);
        order.addProperty("money", money);
        order.addProperty("paid", false);
        arr(key).add(order);
        return obj("out_trade_no", no, "subject", subject, "body", empty(str(order, "note")) ? subject : str(order, "note"),
                "total_amount", String.format(Locale.ROOT, "%.2f", money), "notify_url", base + "alipayNotify",
                "product_code", "QUICK_MSECURITY_PAY", "app_id", "2016000000000000", "private_key", PAY_KEY);
    }

    /** Price of a catalogue row for a user's tier: vip 0 price, 1 vip_price, others silver_price. */
    public static float tierPrice(JsonObject item, JsonObject user) {
        int vip = user == null ? 0 : user.get("vip").getAsInt();
        String f = vip == 0 ? "price" : vip == 1 ? "vip_price" : "silver_price";
        return Float.parseFloat(str(item, item.has(f) ? f : "price"));
    }

    /** A field as text (numbers too), or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JsonObject of key, value pairs; values go through Gson, null ones are left out. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    public static JsonObject ok(String message) { return obj("status", 1, "message", message); }

    /** {status: 1, key: value}. */
    public static JsonObject ok(String key, Object value) { return obj("status", 1, key, value); }

    public static JsonObject fail(String message) { return obj("status", 0, "message", message); }

    public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    public static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
}
