package cn.drabevex.android.user;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user (kept as the backend sent it, with its token) and the login settings.
 */
public class LoginHelper {
    static final String KEY_TOKEN = "user_token";
    static final String KEY_USER = "login_user";

    /**
     * Reads a login answer. On code 0 the user is kept, and with saveToken its token too.
     */
    public static LoginApi.LoginResult parseLoginResult(Context context, JsonObject json, String type, boolean saveToken) {
        LoginApi.LoginResult result = new LoginApi.LoginResult();
        result.code = JsonUtils.getInt(json, "code", -1);
        result.message = JsonUtils.getString(json, "message", "");
        result.type = type;
        if (result.code == 0) {
            JsonObject data = JsonUtils.getJsonObject(json, "data");
            result.user = new Gson().fromJson(JsonUtils.getJsonObject(data, "user"), LoginApi.User.class);
            PrefsUtils.putString(context, KEY_USER, JsonUtils.getJsonObject(data, "user").toString());
            if (saveToken) {
                PrefsUtils.putString(context, KEY_TOKEN, JsonUtils.getString(data, "token", ""));
            }
        }
        return result;
    }

    public static void saveAccount(Context context, String account) {
        // TODO(login issue)
    }

    public static String[] getAccountArray(Context context) {
        return getAccountList(context).toArray(new String[0]);
    }

    public static List<String> getAccountList(Context context) {
        return new ArrayList<>();
    }

    /** Forgets the logged-in user and its token. */
    public static void clearLogin(Context context) {
        PrefsUtils.putString(context, KEY_USER, "");
        PrefsUtils.putString(context, KEY_TOKEN, "");
    }

    /**
     * The logged-in user, null when nobody is logged in. TODO(login issue): refresh.
     */
    public static LoginApi.User getLoginUser(Context context, boolean refresh) {
        String user = PrefsUtils.getString(context, KEY_USER, "");
        return TextUtils.isEmpty(user) ? null : new Gson().fromJson(user, LoginApi.User.class);
    }

    public static boolean isVip(Context context) {
        LoginApi.User user = getLoginUser(context, false);
        return user != null && user.isVip();
    }

    public static boolean isWeixinLoginEnabled(Context context) {
        return false;
    }

    public static boolean isWeixinMiniAppLoginEnabled(Context context) {
        return false;
    }

    public static boolean isGoogleLoginEnabled(Context context) {
        return false;
    }

    public static boolean isQQLoginEnabled(Context context) {
        return false;
    }

    public static boolean isQQWebLoginEnabled(Context context) {
        return false;
    }

    public static boolean isSinaLoginEnabled(Context context) {
        return false;
    }

    public static boolean isFacebookLoginEnabled(Context context) {
        return false;
    }

    public static boolean isTwitterLoginEnabled(Context context) {
        return false;
    }

    public static boolean isRegisterHidden(Context context) {
        return false;
    }
}
