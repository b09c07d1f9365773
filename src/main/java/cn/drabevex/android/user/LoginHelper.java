package cn.drabevex.android.user;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user and the login settings. TODO(login issue).
 */
public class LoginHelper {

    public static LoginApi.LoginResult parseLoginResult(Context context, JsonObject json, String type, boolean saveToken) {
        return new LoginApi.LoginResult();
    }

    public static void saveAccount(Context context, String account) {
    }

    public static String[] getAccountArray(Context context) {
        return getAccountList(context).toArray(new String[0]);
    }

    public static List<String> getAccountList(Context context) {
        return new ArrayList<>();
    }

    public static void clearLogin(Context context) {
    }

    public static LoginApi.User getLoginUser(Context context, boolean refresh) {
        return null;
    }

    public static boolean isVip(Context context) {
        return false;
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
