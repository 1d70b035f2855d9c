package backend;

import com.google.gson.JsonObject;

import java.util.Random;

/** Backend stand-in (see BackendServer): accounts. Users live in data.users, SMS codes in data.codes. */
public class AccountEndpoints {
    static final Random RANDOM = new Random();

    public static void register(final BackendServer s) {
        // mobileLogin(username, password, device_id): a user whose phone or loginName and password
        // match; the first login of a day adds 5 integral and answers add_integral 1.
        s.route("mobileLogin", new BackendServer.Handler() {
            public Object handle(Request r) {
                String name = r.param("username");
                for (JsonObject u : s.list("users")) {
                    if (name != null && (name.equals(BackendServer.s(u, "phone")) || name.equals(BackendServer.s(u, "loginName")))) {
                        if (!String.valueOf(r.param("password")).equals(BackendServer.s(u, "password"))) {
                            return BackendServer.fail("密码错误");
                        }
                        String today = BackendServer.now().substring(0, 10);
                        boolean first = !today.equals(BackendServer.s(u, "last_login"));
                        u.addProperty("last_login", today);
                        if (first) u.addProperty("integral", u.get("integral").getAsFloat() + 5);
                        if (r.param("device_id") != null) u.addProperty("device_id", r.param("device_id"));
                        JsonObject res = u.deepCopy();
                        res.remove("password");
                        res.addProperty("status", 1);
                        res.addProperty("message", "登录成功");
                        res.addProperty("add_integral", first ? 1 : 0);
                        return res;
                    }
                }
                return BackendServer.fail("用户不存在");
            }
        });
        // sendAppCode(phone): a fresh 4-digit code for the phone, kept in data.codes.
        s.route("sendAppCode", new BackendServer.Handler() {
            public Object handle(Request r) { return sendCode(s, r.param("phone")); }
        });
        // mobileRegister(username?, phone, password): a new non-VIP user, unless the phone is taken.
        s.route("mobileRegister", new BackendServer.Handler() {
            public Object handle(Request r) {
                String phone = r.param("phone"), pwd = r.param("password");
                if (BackendServer.empty(phone) || BackendServer.empty(pwd)) return BackendServer.fail("请填写手机号和密码");
                if (s.find("users", "phone", phone) != null) return BackendServer.fail("该手机号已注册");
                JsonObject u = new JsonObject();
                u.addProperty("uid", String.valueOf(s.nextId()));
                u.addProperty("loginName", BackendServer.empty(r.param("username")) ? phone : r.param("username"));
                u.addProperty("phone", phone);
                u.addProperty("password", pwd);
                u.addProperty("vip", 0);
                u.addProperty("money", 0);
                u.addProperty("integral", 0);
                u.addProperty("is_filiale", 0);
                s.arr("users").add(u);
                return BackendServer.ok("注册成功，请登录");
            }
        });
        // mobileChangePassword(phone, pwd): sets the password of the user with that phone.
        s.route("mobileChangePassword", new BackendServer.Handler() {
            public Object handle(Request r) {
                JsonObject u = s.find("users", "phone", r.param("phone"));
                if (u == null) return BackendServer.fail("该手机号未注册");
                if (BackendServer.empty(r.param("pwd"))) return BackendServer.fail("请填写新密码");
                u.addProperty("password", r.param("pwd"));
                return BackendServer.ok("密码修改成功");
            }
        });
    }

    /** {status, code}: a new code for phone, stored in data.codes; a different one each time; status 0 without a phone. */
    static JsonObject sendCode(BackendServer s, String phone) {
        if (BackendServer.empty(phone)) return BackendServer.fail("请填写手机号");
        if (!s.data.has("codes")) s.data.add("codes", new JsonObject());
        JsonObject codes = s.data.getAsJsonObject("codes");
        String code;
        do {
            code = String.valueOf(1000 + RANDOM.nextInt(9000));
        } while (code.equals(BackendServer.s(codes, phone)));
        codes.addProperty(phone, code);
        JsonObject res = BackendServer.ok("验证码已发送");
        res.addProperty("code", code);
        return res;
    }
}
