package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in (see Backend).
 * The backend's accounts: register, logins (password, token, social, WeChat mini program),
 * password reset, user info. Accounts live as long as the backend runs. A login answers
 * {"token": "..", "user": {"userId", "userName", "vip"}}.
 */
final class AccountApi {
    private final List<Account> accounts = new ArrayList<>();
    /** Mini-program login codes: code -> the bound account's userId, "" while unbound. */
    private final Map<String, String> wxCodes = new HashMap<>();

    static void register(Backend backend) {
        AccountApi api = new AccountApi();
        backend.route("/api/user/register", api::signUp);
        backend.route("/api/user/login", api::login);
        backend.route("/api/user/tokenLogin", request -> api.byToken(request, "登录成功"));
        backend.route("/api/user/info", request -> api.byToken(request, "ok"));
        backend.route("/api/user/resetPassword", api::reset);
        backend.route("/api/user/socialLogin", api::socialLogin);
        backend.route("/api/user/qqWebLogin", api::qqWebLogin);
        backend.route("/api/user/wxAppLoginCode", api::wxCode);
        backend.route("/api/user/wxAppLoginBind", api::wxBind);
        backend.route("/api/user/wxAppLoginCheck", api::wxCheck);
    }

    /** Fields: phone, password. */
    synchronized Backend.Answer signUp(Backend.Request request) {
        String phone = request.field("phone");
        if (phone.isEmpty()) {
            return Backend.Answer.fail(1, "请输入手机号");
        } else if (request.field("password").length() < 8) {
            return Backend.Answer.fail(1, "密码不能少于8位");
        } else if (find(phone) != null) {
            return Backend.Answer.fail(2, "该手机号已注册");
        }
        Account account = add(phone, phone, "", "");
        account.password = request.field("password");
        return loggedIn(account, "注册成功");
    }

    /** Fields: account (phone or userId), password. */
    synchronized Backend.Answer login(Backend.Request request) {
        Account account = find(request.field("account"));
        if (account == null || account.password.isEmpty() || !account.password.equals(request.field("password"))) {
            return Backend.Answer.fail(3, "账号或密码错误");
        }
        return loggedIn(account, "登录成功");
    }

    /** Field: token. Answers like a login, with the same token. */
    synchronized Backend.Answer byToken(Backend.Request request, String message) {
        for (Account account : accounts) {
            if (!request.field("token").isEmpty() && request.field("token").equals(account.token)) {
                return Backend.Answer.json(0, message, answer(account));
            }
        }
        return Backend.Answer.fail(4, "登录已失效，请重新登录");
    }

    /** Fields: phone, password (the new one). */
    synchronized Backend.Answer reset(Backend.Request request) {
        Account account = find(request.field("phone"));
        if (account == null || account.phone.isEmpty()) {
            return Backend.Answer.fail(5, "该手机号未注册");
        } else if (request.field("password").length() < 8) {
            return Backend.Answer.fail(1, "密码不能少于8位");
        }
        account.password = request.field("password");
        return loggedIn(account, "密码已重置");
    }

    /** Fields: loginId, platform, name (and the profile fields, not kept). */
    synchronized Backend.Answer socialLogin(Backend.Request request) {
        String loginId = request.field("loginId");
        String platform = request.field("platform");
        if (loginId.isEmpty() || platform.isEmpty()) {
            return Backend.Answer.fail(6, "登录信息不完整");
        }
        return loggedIn(social(loginId, platform, request.field("name")), "登录成功");
    }

    /**
     * The QQ web login page's form (qq, name), standing in for QQ's sign-in: logs in the account of
     * that QQ number, as socialLogin does for platform QQ, and hands its token to the app's web
     * screen by a redirect to easyweb://login?token=..
     */
    synchronized Backend.Answer qqWebLogin(Backend.Request request) {
        if (request.field("qq").isEmpty()) {
            return Backend.Answer.fail(6, "请输入QQ号");
        }
        Account account = social(request.field("qq"), "QQ", request.field("name"));
        loggedIn(account, "登录成功");
        return Backend.Answer.redirect("easyweb://login?token=" + account.token);
    }

    /** The account of loginId on the platform, made on first use. */
    private Account social(String loginId, String platform, String name) {
        for (Account account : accounts) {
            if (loginId.equals(account.loginId) && platform.equals(account.platform)) {
                return account;
            }
        }
        return add("", name.isEmpty() ? platform + "用户" : name, loginId, platform);
    }

    /** Hands out a one-time mini-program login code: data {"code": ".."}. */
    synchronized Backend.Answer wxCode(Backend.Request request) {
        String code = UUID.randomUUID().toString().replace("-", "");
        wxCodes.put(code, "");
        Map<String, String> data = new HashMap<>();
        data.put("code", code);
        return Backend.Answer.ok(data);
    }

    /** What the mini program does once its user logs in there. Fields: code, phone. */
    synchronized Backend.Answer wxBind(Backend.Request request) {
        Account account = find(request.field("phone"));
        if (!"".equals(wxCodes.get(request.field("code")))) {
            return Backend.Answer.fail(7, "登录码无效");
        } else if (account == null) {
            return Backend.Answer.fail(5, "该手机号未注册");
        }
        wxCodes.put(request.field("code"), account.userId);
        return Backend.Answer.ok(null);
    }

    /** Field: code. Logs in the account bound to the code; the code is used up either way. */
    synchronized Backend.Answer wxCheck(Backend.Request request) {
        String userId = wxCodes.remove(request.field("code"));
        Account account = userId == null ? null : find(userId);
        if (account == null) {
            return Backend.Answer.fail(7, "登录码无效");
        }
        return loggedIn(account, "登录成功");
    }

    private Account find(String phoneOrUserId) {
        for (Account account : accounts) {
            if (!phoneOrUserId.isEmpty() && (phoneOrUserId.equals(account.phone) || phoneOrUserId.equals(account.userId))) {
                return account;
            }
        }
        return null;
    }

    private Account add(String phone, String userName, String loginId, String platform) {
        Account account = new Account();
        account.userId = String.valueOf(10001 + accounts.size());
        account.phone = phone;
        account.userName = userName;
        account.loginId = loginId;
        account.platform = platform;
        accounts.add(account);
        return account;
    }

    private Backend.Answer loggedIn(Account account, String message) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return Backend.Answer.json(0, message, answer(account));
    }

    private static Map<String, Object> answer(Account account) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", account.userId);
        user.put("userName", account.userName);
        user.put("vip", account.vip);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", account.token);
        data.put("user", user);
        return data;
    }

    private static final class Account {
        String userId, phone, userName, loginId, platform, token;
        String password = "";
        int vip;
    }
}
