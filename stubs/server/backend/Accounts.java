// Part of the backend stand-in (see Backend.java): accounts, captchas, SMS codes and texts.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the account routes on a Backend: captcha images kept per caller uuid, SMS codes sent
 * only after that captcha matches, register and password reset through checkNew (length 6–12 is
 * checked before the SMS code, so a bad password leaves the code unspent), login that issues a
 * token, and texts from the loaded data. Refusals come back as envelopes with success false, not
 * HTTP errors.
 */
final class Accounts {
    private Accounts() {
    }

    static void register(Backend b) {
        b.open("captcha", (p, u) -> {
            Map<String, Object> image = new HashMap<>();
            image.put("base64", b.captcha(p.get("uuid")));
            image.put("marked", p.get("uuid"));
            return Backend.ok(image);
        });
        b.open("sms/send", (p, u) -> {
            if (!b.captchaIs(p.get("uuid"), p.get("picCode"))) return Backend.fail("图形验证码错误");
            b.sendSms(p.get("phone"));
            return Backend.ok("验证码已发送", null);
        });
        b.open("user/register", (p, u) -> {
            String phone = p.get("phone");
            if (b.users.containsKey(phone)) return Backend.fail("该手机号已注册");
            String bad = checkNew(b, phone, p.get("code"), p.get("password"));
            if (bad != null) return Backend.fail(bad);
            b.newUser(phone, p.get("password"));
            return Backend.ok(null);
        });
        b.open("user/password", (p, u) -> {
            Backend.User user = b.users.get(p.get("phone"));
            if (user == null) return Backend.fail("该手机号未注册");
            String bad = checkNew(b, user.phone, p.get("code"), p.get("password"));
            if (bad != null) return Backend.fail(bad);
            user.passwordHashFrom(p.get("password"));
            return Backend.ok(null);
        });
        b.open("user/login", (p, u) -> {
            Backend.User user = b.users.get(p.get("phone"));
            if (user == null || !b.passwordIs(user, p.get("password"))) return Backend.fail("手机号或密码错误");
            Map<String, Object> account = userInfo(b, user);
            account.put("token", b.login(user));
            Map<String, Object> login = new HashMap<>();
            login.put("isSuccess", true);
            login.put("code", "0");
            login.put("msg", "登录成功");
            login.put("data", account);
            return Backend.ok(login);
        });
        b.user("user/logout", (p, u) -> {
            b.logout(p.get("token"));
            return Backend.ok(null);
        });
        b.user("user/info", (p, u) -> Backend.ok(userInfo(b, u)));
        b.open("text/template", (p, u) -> {
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement t : b.data().getAsJsonArray("templates")) {
                JsonObject template = t.getAsJsonObject();
                if (template.get("type").getAsString().equals(p.get("type"))
                        && (p.get("title") == null || template.get("title").getAsString().equals(p.get("title"))))
                    found.add(template);
            }
            return Backend.ok(found);
        });
        b.open("agreement", (p, u) -> {
            JsonElement agreement = b.data().getAsJsonObject("agreements").get(p.get("type"));
            return agreement == null ? Backend.fail("没有该协议") : Backend.ok(agreement);
        });
        b.user("feedback", (p, u) -> {
            Map<String, String> request = b.gson().fromJson(p.get("json"), Map.class);
            if (request == null || request.get("text") == null || request.get("text").isEmpty())
                return Backend.fail("请填写反馈内容");
            b.feedback.add(request);
            b.print("[feedback] " + request.get("userPhone") + ": " + request.get("text"));
            return Backend.ok("感谢您的反馈", null);
        });
    }

    /** Null when the SMS code and the new password are good, else what is wrong. */
    private static String checkNew(Backend b, String phone, String code, String password) {
        if (password == null || password.length() < 6 || password.length() > 12) return "密码长度为6-12位";
        if (!b.smsCodeIs(phone, code)) return "短信验证码错误";
        return null;
    }

    static Map<String, Object> userInfo(Backend b, Backend.User user) {
        Map<String, Object> info = new HashMap<>();
        info.put("id", user.id);
        info.put("userName", "用户" + user.phone.substring(Math.max(0, user.phone.length() - 4)));
        info.put("userPhone", user.phone);
        info.put("isPay", Loans.openOrder(b, user) == null ? 0 : 1);
        return info;
    }
}
