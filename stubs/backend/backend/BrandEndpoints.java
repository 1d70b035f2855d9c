package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/**
 * Backend stand-in (see BackendServer): brand packaging: data.brand (title and about images),
 * data.cases, data.packages; consults, contact messages and orders go to data.consults,
 * data.contacts and data.orders.
 */
public class BrandEndpoints {
    public static void register(BackendServer s) {
        // GET mobileBrandIndex: the title image, the case covers and the about image.
        s.route("mobileBrandIndex", r -> {
            JsonObject brand = s.data.getAsJsonObject("brand");
            JsonArray cases = new JsonArray();
            s.list("cases").forEach(c -> cases.add(c.get("cover_url")));
            return ok("content", obj("title", brand.get("title"), "case", cases, "about", brand.get("about")));
        });
        // mobileBrandCases(type): the cases of that service ("cata"), newest first.
        s.route("mobileBrandCases", r -> {
            List<JsonObject> cases = s.rows("cases", c -> str(c, "cata").equals(r.param("type")));
            Collections.reverse(cases);
            return ok("caseList", cases);
        });
        // mobileBrandPackages(type): the packages of that service.
        s.route("mobileBrandPackages", r -> ok("content", obj("package", s.rows("packages", p -> str(p, "type").equals(r.param("type"))))));
        // mobileSendPackageCode(phone): a fresh code for the phone, sent back as code by a consult or an order.
        s.route("mobileSendPackageCode", r -> AccountEndpoints.sendCode(s, r.param("phone")));
        // mobileContactPackage(phone, package_id, code): stores a consult request about the package.
        s.route("mobileContactPackage", r -> {
            if (s.find("packages", "id", r.param("package_id")) == null) return fail("套餐不存在");
            if (empty(r.param("phone"))) return fail("请填写手机号");
            if (!AccountEndpoints.codeOk(s, r)) return fail("验证码错误");
            s.arr("consults").add(record(r, "phone", "package_id"));
            return ok("提交成功，我们会尽快联系您");
        });
        // mobileSaveOrder(phone, package_id, note, uid, code): refuses a code that is not the one sent
        // to the phone; else stores an unpaid order and answers its pay info (BackendServer.payOrder;
        // status 0 when the package is unknown).
        s.route("mobileSaveOrder", r -> {
            if (!AccountEndpoints.codeOk(s, r)) return fail("验证码错误");
            JsonObject pkg = s.find("packages", "id", r.param("package_id"));
            JsonObject res = pkg == null ? fail("套餐不存在") : ok("订单已生成");
            res.add("content", s.payOrder("orders", record(r, "phone", "package_id", "note", "uid"), pkg == null ? "品牌设计套餐" : str(pkg, "name"),
                    pkg == null ? 0 : Float.parseFloat(str(pkg, "price"))));
            return res;
        });
        // mobileContactUs(company, telephone, email, content): stores the message; it needs the
        // content and a phone or an email.
        s.route("mobileContactUs", r -> {
            if (empty(r.param("content")) || empty(r.param("telephone")) && empty(r.param("email"))) return fail("请填写留言内容和联系方式");
            s.arr("contacts").add(record(r, "company", "telephone", "email", "content"));
            return ok("提交成功");
        });
    }

    /** The named request fields and the time, as a stored row. */
    static JsonObject record(Request r, String... fields) {
        JsonObject o = obj("created_time", now());
        for (String f : fields) o.addProperty(f, r.param(f));
        return o;
    }
}
