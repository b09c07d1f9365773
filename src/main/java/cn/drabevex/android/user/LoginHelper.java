/*
 * Keeps login state in PrefsUtils: the user JSON as the backend sent it, the token, and a JSON
 * array of past accounts. It also reads the on/off login options from SpUtils. parseLoginResult
 * writes the user and token that getLoginUser, isVip and LoginApi.tokenParams later read.
 * clearLogin blanks both, which getLoginUser reads as logged out.
 */
package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The logged-in user (kept as the backend sent it, with its token) and the login settings.
 */
public class LoginHelper {
    /**
     * Also read by LoginApi.tokenParams and written by UserPhoneSignUpActivity, so all three must
     * use this key.
     */
    static final String KEY_TOKEN = "user_token";
    static final String KEY_USER = "login_user";
    static final String KEY_ACCOUNTS = "login_accounts";

    /**
     * Reads a login answer. On code 0 the user is kept, and with saveToken its token too.
     */
    public static LoginApi.LoginResult parseLoginResult(Context context, JsonObject json, String type, boolean saveToken) {
        LoginApi.LoginResult result = new LoginApi.LoginResult();
        // A reply without code reads as -1, so it is handled as a failure and nothing is saved.
        result.code = JsonUtils.getInt(json, "code", -1);
        result.message = JsonUtils.getString(json, "message", "");
        result.type = type;
        if (result.code == 0) {
            JsonObject data = JsonUtils.getJsonObject(json, "data");
            result.user = new Gson().fromJson(JsonUtils.getJsonObject(data, "user"), LoginApi.User.class);
            // The user's raw JSON is stored, not the parsed User, so getLoginUser re-parses it and
            // fields that User lacks stay in prefs.
            PrefsUtils.putString(context, KEY_USER, JsonUtils.getJsonObject(data, "user").toString());
            if (saveToken) {
                // Without saveToken, the earlier token is left as it was.
                PrefsUtils.putString(context, KEY_TOKEN, JsonUtils.getString(data, "token", ""));
            }
        }
        return result;
    }

    /** Keeps a login's token, as a login handed on by a web page gives it. */
    public static void saveToken(Context context, String token) {
        PrefsUtils.putString(context, KEY_TOKEN, token);
    }

    /** Puts the account first in the saved accounts, once. */
    public static void saveAccount(Context context, String account) {
        List<String> accounts = getAccountList(context);
        // Removing first makes the account appear once: saved [a, b] with b gives [b, a], and with
        // c gives [c, a, b].
        accounts.remove(account);
        accounts.add(0, account);
        PrefsUtils.putString(context, KEY_ACCOUNTS, new Gson().toJson(accounts));
    }

    public static String[] getAccountArray(Context context) {
        return getAccountList(context).toArray(new String[0]);
    }

    /** The saved accounts, newest first. */
    public static List<String> getAccountList(Context context) {
        String accounts = PrefsUtils.getString(context, KEY_ACCOUNTS, "");
        // Returns a fresh ArrayList either way, so callers such as saveAccount may change it
        // without touching prefs.
        return TextUtils.isEmpty(accounts) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(accounts, String[].class)));
    }

    /** Forgets the logged-in user and its token. */
    public static void clearLogin(Context context) {
        // Blanks the values rather than removing them: getLoginUser treats an empty user as nobody
        // logged in, and tokenParams then sends an empty token.
        PrefsUtils.putString(context, KEY_USER, "");
        PrefsUtils.putString(context, KEY_TOKEN, "");
    }

    /**
     * The logged-in user, null when nobody is logged in. It is read from prefs on every call, so
     * it is always the latest kept.
     */
    public static LoginApi.User getLoginUser(Context context, boolean refresh) {
        String user = PrefsUtils.getString(context, KEY_USER, "");
        // Parses anew on each call, so every call returns a distinct User object.
        return TextUtils.isEmpty(user) ? null : new Gson().fromJson(user, LoginApi.User.class);
    }

    public static boolean isVip(Context context) {
        LoginApi.User user = getLoginUser(context, false);
        // False when nobody is logged in.
        return user != null && user.isVip();
    }

    public static boolean isWeixinLoginEnabled(Context context) {
        return isOn(context, "login_weixin");
    }

    public static boolean isWeixinMiniAppLoginEnabled(Context context) {
        return isOn(context, "login_weixin_miniapp");
    }

    public static boolean isGoogleLoginEnabled(Context context) {
        return isOn(context, "login_google");
    }

    public static boolean isQQLoginEnabled(Context context) {
        return isOn(context, "login_qq");
    }

    public static boolean isQQWebLoginEnabled(Context context) {
        return isOn(context, "login_qq_web");
    }

    public static boolean isSinaLoginEnabled(Context context) {
        return isOn(context, "login_sina");
    }

    public static boolean isFacebookLoginEnabled(Context context) {
        return isOn(context, "login_facebook");
    }

    public static boolean isTwitterLoginEnabled(Context context) {
        return isOn(context, "login_twitter");
    }

    public static boolean isRegisterHidden(Context context) {
        // On here means the register option is hidden.
        return isOn(context, "login_register_hidden");
    }

    /** A login setting is on when the backend sends "1". */
    private static boolean isOn(Context context, String key) {
        // TextUtils.equals accepts null, so a missing setting reads as off; "true" or " 1" also
        // read as off.
        return TextUtils.equals(SpUtils.getString(context, key), "1");
    }
}
