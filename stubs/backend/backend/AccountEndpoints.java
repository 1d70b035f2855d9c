package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Backend stand-in (see BackendServer): accounts. Users live in data.users as {uid, loginName,
 * phone, password, vip, money (coins), integral, is_filiale}; SMS codes in data.codes by phone,
 * checked by the requests that send them back as code.
 */
public class AccountEndpoints {
    static final Random RANDOM = new Random();

    public static void register(BackendServer s) {
        // mobileLogin(username, password, device_id?): the user whose phone is the username (the app
        // keeps it as the user's phone), without password; the first login of a day adds 5
        // integral (add_integral 1).
        s.route("mobileLogin", r -> {
            JsonObject u = s.find("users", "phone", r.param("username"));
            if (u == null) return fail("用户不存在");
            if (!String.valueOf(r.param("password")).equals(str(u, "password"))) return fail("密码错误");
            String today = now().substring(0, 10);
            boolean first = !today.equals(str(u, "last_login"));
            u.addProperty("last_login", today);
            if (first) u.addProperty("integral", u.get("integral").getAsFloat() + 5);
            JsonObject res = u.deepCopy();
            res.remove("password");
            res.addProperty("status", 1);
            res.addProperty("message", "登录成功");
            res.addProperty("add_integral", first ? 1 : 0);
            return res;
        });
        // sendAppCode(phone): a fresh code for the phone.
        s.route("sendAppCode", r -> sendCode(s, r.param("phone")));
        // mobileRegister(username?, phone, password, code): a new non-VIP user, unless the phone is
        // taken or the code is not the one sent to it.
        s.route("mobileRegister", r -> {
            String phone = r.param("phone"), pwd = r.param("password");
            if (empty(phone) || empty(pwd)) return fail("请填写手机号和密码");
            if (!codeOk(s, r)) return fail("验证码错误");
            if (s.find("users", "phone", phone) != null) return fail("该手机号已注册");
            s.arr("users").add(obj("uid", String.valueOf(s.nextId()), "loginName", empty(r.param("username")) ? phone : r.param("username"),
                    "phone", phone, "password", pwd, "vip", 0, "money", 0, "integral", 0, "is_filiale", 0));
            return ok("注册成功，请登录");
        });
        // mobileChangePassword(phone, pwd, code?): sets the password of the user with that phone; a
        // code, when sent (忘记密码), must be the one sent to the phone.
        s.route("mobileChangePassword", r -> {
            JsonObject u = s.find("users", "phone", r.param("phone"));
            if (u == null) return fail("该手机号未注册");
            if (r.param("code") != null && !codeOk(s, r)) return fail("验证码错误");
            if (empty(r.param("pwd"))) return fail("请填写新密码");
            u.addProperty("password", r.param("pwd"));
            return ok("密码修改成功");
        });
    }

    /** {status, message}: a new 4-digit code for phone, never the last one, kept in data.codes only. */
    static JsonObject sendCode(BackendServer s, String phone) {
        if (empty(phone)) return fail("请填写手机号");
        if (!s.data.has("codes")) s.data.add("codes", new JsonObject());
        JsonObject codes = s.data.getAsJsonObject("codes");
        String code;
        do {
            code = String.valueOf(1000 + RANDOM.nextInt(9000));
        } while (code.equals(str(codes, phone)));
        codes.addProperty(phone, code);
        return obj("status", 1, "message", "验证码已发送");
    }

    /** Whether the request's code is the one last sent to its phone. */
    static boolean codeOk(BackendServer s, Request r) {
        return !empty(r.param("code")) && r.param("code").equals(str(s.data.getAsJsonObject("codes"), r.param("phone")));
    }
}
