// Stand-in for the app's backend server (test scope): accounts — login, registration, SMS codes,
// passwords, phone binding, profile, avatars, third-party accounts — plus the side-menu list and
// the settings / personal-centre web pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * BBS account scripts under /app/mobile/bbsapi/ (form POST, base params version/mt/oauth_token/
 * apptype/appversion):
 * wxhn_login.php (username, password) and login_passport.php (uid, screen_name, profile_image_url,
 * logintype) answer the user at the top level {statecode, message, uid, username, uname, auth,
 * mobile, photo, user_agent}; sms_register.php (code, password, phone) likewise.
 * sms_send.php (type 1 register / 2 reset password / 3 bind, phone) issues a 6-digit code, kept per
 * type and phone and written to the table smsOutbox (the stand-in's "SMS"); a code is used once.
 * GET /accounts/sms/&lt;phone&gt; answers the last code sent to that phone (its SMS inbox).
 * sms_password.php (code, password, phone), ajax_changepwd.php (pwdold, pwdnew), ajax_logout.php,
 * set_username.php (username), mobile_verf.php (phone), modify_mobile.php (phone, code),
 * three_verf.php (uid, logintype), three_port.php (uid, screen_name, profile_image_url, logintype)
 * answer {statecode, message[, errorcode 1000 = "continue?"]}.
 * three_relation.php → data {"2": qq, "3": wechat, "4": sina}; ajax_userinfo.php → data {uid,
 * username, uname, mobile, photo, "2", "3", "4"}. ajax_avator.php?oauth_token=&FileName= takes the
 * uploaded file and answers {statecode, message, url}; the file is served back at
 * /accounts/avatar/&lt;name&gt;.
 * logintype: 1 own account, 2 QQ, 3 WeChat, 4 Sina.
 * Side menu: wxhnpush.php action=get_left_list → data {top:[...], foot:[...]} of {Name, type, Logo,
 * Url, desc}.
 */
public final class AccountRoutes implements Route {
    static final String AREA = "accounts";
    private static final String BBS = "/app/mobile/bbsapi/";
    private static final String[] PLATFORMS = {null, null, "qq", "wechat", "sina"};

    @Override
    public Reply handle(Req req, Store store) throws Exception {
        if (req.path.startsWith("/accounts/avatar/")) {
            byte[] b = avatars(store).get(req.path.substring("/accounts/avatar/".length()));
            return b == null ? Reply.status(404, "no avatar " + req.path) : Reply.bytes("image/png", b);
        }
        if (req.path.startsWith("/accounts/sms/")) {
            // the phone's SMS inbox: the last code sent to it, as the user reads it off the message
            String code = lastCode(store, req.path.substring("/accounts/sms/".length()));
            return code == null ? Reply.status(404, "no sms to " + req.path) : Reply.text(code);
        }
        if (req.pathEnds("/app/mobile/wxhnpush.php") && "get_left_list".equals(req.param("action"))) {
            return leftList(store);
        }
        Reply page = page(req);
        if (page != null) return page;
        int at = req.path.indexOf(BBS);
        if (at < 0) return null;
        switch (req.path.substring(at + BBS.length())) {
            case "wxhn_login.php": return login(req, store);
            case "login_passport.php": return passport(req, store);
            case "ajax_logout.php": return logout(req, store);
            case "ajax_changepwd.php": return changePassword(req, store);
            case "sms_send.php": return sendCode(req, store);
            case "sms_register.php": return register(req, store);
            case "sms_password.php": return resetPassword(req, store);
            case "set_username.php": return setUsername(req, store);
            case "mobile_verf.php": return mobileVerify(req, store);
            case "modify_mobile.php": return bindMobile(req, store);
            case "three_verf.php": return thirdVerify(req, store);
            case "three_port.php": return thirdBind(req, store);
            case "three_relation.php": return relation(req, store);
            case "ajax_userinfo.php": return userInfo(req, store);
            case "ajax_avator.php": return avatar(req, store);
            default: return null;
        }
    }

    /** The code last sent to a phone (for any type), or null. */
    private static String lastCode(Store store, String phone) {
        String code = null;
        for (JsonElement e : store.table(AREA, "smsOutbox")) {
            if (phone.equals(Store.str(e.getAsJsonObject(), "phone"))) code = Store.str(e.getAsJsonObject(), "code");
        }
        return code;
    }

    // ---- login / session -------------------------------------------------------------------

    private Reply login(Req req, Store store) {
        String name = req.param("username", "");
        String password = req.param("password", "");
        if (name.isEmpty() || password.isEmpty()) return fail("用户名或密码不能为空");
        JsonObject user = Store.find(users(store), "username", name);
        if (user == null) user = Store.find(users(store), "mobile", name);
        if (user == null || !password.equals(Store.str(user, "password"))) return fail("用户名或密码错误");
        user.addProperty("logintype", "1");
        return session(store, user, "登录成功");
    }

    private Reply passport(Req req, Store store) {
        String type = req.param("logintype", "");
        String uid = req.param("uid", "");
        String platform = platform(type);
        if (platform == null || uid.isEmpty()) return fail("第三方账号信息不全");
        JsonObject user = Store.find(users(store), platform + "_uid", uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("uid", String.valueOf(store.nextId()));
            user.addProperty("username", freeName(store, req.param("screen_name", platform + "_" + uid)));
            user.addProperty("uname", req.param("screen_name", ""));
            user.addProperty("password", "");
            user.addProperty("mobile", "");
            user.addProperty("photo", req.param("profile_image_url", ""));
            user.addProperty("user_agent", "");
            user.addProperty(platform + "_uid", uid);
            users(store).add(user);
        }
        user.addProperty("logintype", type);
        return session(store, user, "登录成功");
    }

    private Reply logout(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("您还未登录");
        user.addProperty("auth", "");
        return ok("退出成功");
    }

    private Reply changePassword(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        if (!req.param("pwdold", "").equals(Store.str(user, "password"))) return fail("当前密码错误");
        String pwd = req.param("pwdnew", "");
        if (pwd.length() < 6) return fail("新密码不能少于6位");
        user.addProperty("password", pwd);
        return ok("密码修改成功");
    }

    // ---- SMS codes, registration, password reset ---------------------------------------------

    private Reply sendCode(Req req, Store store) {
        String type = req.param("type", "");
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        boolean known = Store.find(users(store), "mobile", phone) != null;
        if ("1".equals(type) && known) return fail("该手机号已注册");
        if ("2".equals(type) && !known) return fail("该手机号未注册");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return fail("未知的验证码类型");
        // Nothing is texted here, unlike a real SMS service. The code is computed from the store's
        // next id, so it repeats whenever that id repeats: id 1 gives 100000 + 7919 % 900000 =
        // 107919. The same code is also written to smsOutbox, where GET /accounts/sms/ reads it
        // back.
        String code = String.format("%06d", 100000 + store.nextId() * 7919 % 900000);
        codes(store).put(type + ":" + phone, code);
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("type", type);
        sms.addProperty("code", code);
        store.table(AREA, "smsOutbox").add(sms);
        return ok("验证码已发送");
    }

    private Reply register(Req req, Store store) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (!useCode(store, "1", phone, req.param("code", ""))) return fail("验证码错误");
        if (Store.find(users(store), "mobile", phone) != null) return fail("该手机号已注册");
        if (password.length() < 6) return fail("密码至少为6位");
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(store.nextId()));
        user.addProperty("username", freeName(store, phone));
        user.addProperty("uname", phone);
        user.addProperty("password", password);
        user.addProperty("mobile", phone);
        user.addProperty("photo", "");
        user.addProperty("user_agent", "");
        user.addProperty("logintype", "1");
        users(store).add(user);
        return session(store, user, "注册成功");
    }

    private Reply resetPassword(Req req, Store store) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (!useCode(store, "2", phone, req.param("code", ""))) return fail("验证码错误");
        JsonObject user = Store.find(users(store), "mobile", phone);
        if (user == null) return fail("该手机号未注册");
        if (password.length() < 6) return fail("密码至少为6位");
        user.addProperty("password", password);
        return ok("密码重置成功");
    }

    // ---- profile -----------------------------------------------------------------------------

    private Reply setUsername(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        String name = req.param("username", "").trim();
        if (name.isEmpty()) return fail("昵称不能为空");
        JsonObject other = Store.find(users(store), "username", name);
        if (other != null && other != user) return fail("该昵称已被使用");
        user.addProperty("username", name);
        user.addProperty("uname", name);
        return ok("修改成功");
    }

    private Reply mobileVerify(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        JsonObject other = Store.find(users(store), "mobile", req.param("phone", ""));
        if (other != null && other != user) return continueFail("该手机号已绑定其他账号，是否继续？");
        return ok("可以绑定");
    }

    private Reply bindMobile(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        String phone = req.param("phone", "");
        // the app sends the code twice (its verify, then the bind): it holds until the next one is sent
        if (!req.param("code", "").equals(codes(store).get("3:" + phone))) return fail("验证码错误");
        JsonObject other = Store.find(users(store), "mobile", phone);
        if (other != null && other != user) return fail("该手机号已绑定其他账号");
        user.addProperty("mobile", phone);
        return ok("绑定成功");
    }

    private Reply thirdVerify(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        String platform = platform(req.param("logintype", ""));
        if (platform == null) return fail("未知的登录类型");
        JsonObject other = Store.find(users(store), platform + "_uid", req.param("uid", ""));
        if (other != null && other != user) return continueFail("该第三方账号已关联其他用户，是否继续？");
        return ok("可以关联");
    }

    private Reply thirdBind(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        String platform = platform(req.param("logintype", ""));
        String uid = req.param("uid", "");
        if (platform == null || uid.isEmpty()) return fail("第三方账号信息不全");
        JsonObject other = Store.find(users(store), platform + "_uid", uid);
        if (other != null) other.remove(platform + "_uid");
        user.addProperty(platform + "_uid", uid);
        return ok("关联成功");
    }

    private Reply relation(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        JsonObject o = done("成功");
        o.add("data", bindings(user));
        return Reply.json(o);
    }

    private Reply userInfo(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        JsonObject data = bindings(user);
        data.addProperty("uid", Store.str(user, "uid"));
        data.addProperty("username", Store.str(user, "username"));
        data.addProperty("uname", Store.str(user, "uname"));
        data.addProperty("mobile", Store.str(user, "mobile"));
        data.addProperty("photo", store.url(Store.str(user, "photo")));
        JsonObject o = done("成功");
        o.add("data", data);
        return Reply.json(o);
    }

    private Reply avatar(Req req, Store store) {
        JsonObject user = byToken(req, store);
        if (user == null) return fail("请先登录");
        byte[] file = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (file == null || file.length == 0) return fail("图片上传失败");
        String name = Store.str(user, "uid") + "_" + req.param("FileName", "avatar.png");
        avatars(store).put(name, file);
        user.addProperty("photo", "/accounts/avatar/" + name);
        JsonObject o = done("上传成功");
        o.addProperty("url", store.url("/accounts/avatar/" + name));
        return Reply.json(o);
    }

    // ---- side menu and pages -------------------------------------------------------------------

    private Reply leftList(Store store) {
        JsonObject data = new JsonObject();
        data.add("top", menu(store, true));
        data.add("foot", menu(store, false));
        return Reply.ok(data);
    }

    private JsonArray menu(Store store, boolean top) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table(AREA, "leftMenu")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("top").getAsBoolean() != top) continue;
            JsonObject item = new JsonObject();
            item.addProperty("Name", Store.str(m, "Name"));
            item.addProperty("type", m.get("type").getAsInt());
            item.addProperty("Logo", store.url(Store.str(m, "Logo")));
            item.addProperty("Url", store.url(Store.str(m, "Url")));
            item.addProperty("desc", Store.str(m, "desc"));
            out.add(item);
        }
        return out;
    }

    /** The web pages the settings and personal-centre entries open (paths as the app writes them). */
    private Reply page(Req req) throws Exception {
        String name = null;
        if (req.pathEnds("/app/copyright.html")) name = "accounts_copyright.html";
        else if (req.pathEnds("/3g/api/") && "recommend".equals(req.param("action"))) name = "accounts_recommend.html";
        else if (req.pathEnds("/agreement.html")) name = "accounts_agreement.html";
        else if (req.pathEnds("/qrsys/index.php") && req.param("s") == null) name = "accounts_feedback.html";
        else if (req.pathEnds("/3g/index.php")) name = "accounts_3g.html";
        else if (req.path.matches(".*/portal/Page/about/appid/[^/]*")) name = "accounts_about.html";
        if (name == null) return null;
        try (InputStream in = AccountRoutes.class.getResourceAsStream("/pages/" + name)) {
            return in == null ? null : Reply.bytes("text/html; charset=utf-8", Req.readAll(in));
        }
    }

    // ---- helpers ---------------------------------------------------------------------------------

    private static JsonArray users(Store store) {
        return store.table(AREA, "users");
    }

    private static Map<String, String> codes(Store store) {
        return store.state("accounts.codes", HashMap::new);
    }

    private static Map<String, byte[]> avatars(Store store) {
        return store.state("accounts.avatars", HashMap::new);
    }

    private static boolean useCode(Store store, String type, String phone, String code) {
        String key = type + ":" + phone;
        if (code.isEmpty() || !code.equals(codes(store).get(key))) return false;
        codes(store).remove(key);
        return true;
    }

    private static String platform(String logintype) {
        try {
            int t = Integer.parseInt(logintype.trim());
            return t >= 2 && t <= 4 ? PLATFORMS[t] : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String freeName(Store store, String wanted) {
        String name = wanted;
        for (int i = 2; Store.find(users(store), "username", name) != null; i++) name = wanted + i;
        return name;
    }

    private static JsonObject byToken(Req req, Store store) {
        String token = req.param("oauth_token", "");
        return token.isEmpty() ? null : Store.find(users(store), "auth", token);
    }

    private static JsonObject bindings(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("2", user.has("qq_uid") ? 1 : 0);
        o.addProperty("3", user.has("wechat_uid") ? 1 : 0);
        o.addProperty("4", user.has("sina_uid") ? 1 : 0);
        return o;
    }

    /** Issues a fresh token and answers the user at the top level, as the login scripts do. */
    private static Reply session(Store store, JsonObject user, String message) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.addProperty("auth", token);
        JsonObject o = done(message);
        o.addProperty("uid", Store.str(user, "uid"));
        o.addProperty("username", Store.str(user, "username"));
        o.addProperty("uname", Store.str(user, "uname"));
        o.addProperty("auth", token);
        o.addProperty("mobile", Store.str(user, "mobile"));
        o.addProperty("photo", store.url(Store.str(user, "photo")));
        o.addProperty("user_agent", Store.str(user, "user_agent"));
        return Reply.json(o);
    }

    private static JsonObject done(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 1);
        o.addProperty("message", message);
        return o;
    }

    private static Reply fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 0);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    private static Reply continueFail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statecode", 0);
        o.addProperty("errorcode", 1000);
        o.addProperty("message", message);
        return Reply.json(o);
    }

    private static Reply ok(String message) {
        return Reply.json(done(message));
    }
}
