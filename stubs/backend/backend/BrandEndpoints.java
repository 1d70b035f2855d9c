package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Backend stand-in (see BackendServer): brand packaging: data.brand (title and about images),
 * data.cases, data.packages; consults, contact messages and orders are stored in data.consults,
 * data.contacts and data.orders.
 */
public class BrandEndpoints {
    public static void register(final BackendServer s) {
        // A throw-away RSA key made at start, which the app signs the Alipay order with.
        KeyPairGenerator gen;
        try {
            gen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        gen.initialize(1024);
        final String key = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPrivate().getEncoded());
        // GET mobileBrandIndex: the title image, the case covers and the about image.
        s.route("mobileBrandIndex", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject content = new JsonObject();
                content.add("title", s.data.getAsJsonObject("brand").get("title"));
                JsonArray cases = new JsonArray();
                for (JsonObject c : s.list("cases")) cases.add(c.get("cover_url"));
                content.add("case", cases);
                content.add("about", s.data.getAsJsonObject("brand").get("about"));
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // mobileBrandCases(type): the cases of that service ("cata"), newest first.
        s.route("mobileBrandCases", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonObject c : s.list("cases")) if (BackendServer.s(c, "cata").equals(r.param("type"))) list.add(c);
                JsonArray sorted = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) sorted.add(list.get(i));
                JsonObject res = BackendServer.ok(null);
                res.add("caseList", sorted);
                return res;
            }
        });
        // mobileBrandPackages(type): the packages of that service.
        s.route("mobileBrandPackages", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonArray list = new JsonArray();
                for (JsonObject p : s.list("packages")) if (BackendServer.s(p, "type").equals(r.param("type"))) list.add(p);
                JsonObject content = new JsonObject();
                content.add("package", list);
                JsonObject res = BackendServer.ok(null);
                res.add("content", content);
                return res;
            }
        });
        // mobileSendPackageCode(phone): a fresh code for the phone (the app checks it itself).
        s.route("mobileSendPackageCode", new BackendServer.Handler() {
            public Object handle(Request r) { return AccountEndpoints.sendCode(s, r.param("phone")); }
        });
        // mobileContactPackage(phone, package_id): stores a consult request about the package.
        s.route("mobileContactPackage", new BackendServer.Handler() {
            public Object handle(Request r) {
                if (s.find("packages", "id", r.param("package_id")) == null) return BackendServer.fail("套餐不存在");
                if (BackendServer.empty(r.param("phone"))) return BackendServer.fail("请填写手机号");
                s.arr("consults").add(record(r, "phone", "package_id"));
                return BackendServer.ok("提交成功，我们会尽快联系您");
            }
        });
        // mobileSaveOrder(phone, package_id, note, uid): stores an unpaid order and always answers
        // its pay info (status 0 when the package is unknown).
        s.route("mobileSaveOrder", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject pkg = s.find("packages", "id", r.param("package_id"));
                JsonObject order = record(r, "phone", "package_id", "note", "uid");
                String no = BackendServer.now().replaceAll("\\D", "") + s.nextId();
                order.addProperty("out_trade_no", no);
                order.addProperty("paid", false);
                s.arr("orders").add(order);
                JsonObject pay = new JsonObject();
                pay.addProperty("out_trade_no", no);
                pay.addProperty("subject", pkg == null ? "品牌设计套餐" : BackendServer.s(pkg, "name"));
                pay.addProperty("body", BackendServer.empty(r.param("note")) ? BackendServer.s(pay, "subject") : r.param("note"));
                pay.addProperty("total_amount", pkg == null ? "0.00" : String.format("%.2f", Float.parseFloat(BackendServer.s(pkg, "price"))));
                pay.addProperty("notify_url", s.baseUrl() + "alipayNotify");
                pay.addProperty("product_code", "QUICK_MSECURITY_PAY");
                pay.addProperty("app_id", "2016000000000000");
                pay.addProperty("private_key", key);
                JsonObject res = pkg == null ? BackendServer.fail("套餐不存在") : BackendServer.ok("订单已生成");
                res.add("content", pay);
                return res;
            }
        });
        // mobileContactUs(company, telephone, email, content): stores the message; it needs the
        // content and a phone or an email.
        s.route("mobileContactUs", new BackendServer.Handler() {
            public Object handle(Request r) {
                if (BackendServer.empty(r.param("content")) || BackendServer.empty(r.param("telephone")) && BackendServer.empty(r.param("email"))) {
                    return BackendServer.fail("请填写留言内容和联系方式");
                }
                s.arr("contacts").add(record(r, "company", "telephone", "email", "content"));
                return BackendServer.ok("提交成功");
            }
        });
    }

    /** The named request fields and the time, as a stored row. */
    static JsonObject record(Request r, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) o.addProperty(f, r.param(f));
        o.addProperty("created_time", BackendServer.now());
        return o;
    }
}
