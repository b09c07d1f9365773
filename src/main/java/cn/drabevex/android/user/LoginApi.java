/*
 * Posts login and account requests to the backend through EasyHttp. Password and social logins
 * send their fields and subscribe the caller's consumer directly. Token login and user info attach
 * the kept token through tokenParams and return the Observable for the caller to subscribe. The
 * nested LoginResult and User are the parsed form of a login reply, filled by LoginHelper.
 */
package cn.drabevex.android.user;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The backend's account calls. A login answer is {"code", "message", "data": {"token", "user"}},
 * read by LoginHelper.parseLoginResult.
 */
public class LoginApi {

    /** Logs in with an account (phone or userId) and its password. */
    public static void accountLogin(Context context, String account, String password, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("account", account);
        params.put("password", password);
        // Subscribes at once and hands the raw JSON reply to the consumer unparsed.
        EasyHttp.post(context).params(params).url("/api/user/login").observeToJson().subscribe(consumer);
    }

    /** Logs in again with the kept token. */
    public static Observable<JsonObject> tokenLogin(Context context) {
        // Returns the request without subscribing; the caller subscribes and parses the reply.
        return EasyHttp.post(context).params(tokenParams(context)).url("/api/user/tokenLogin").observeToJson();
    }

    /** The logged-in user's account as the backend has it now. */
    public static Observable<JsonObject> fetchUserInfo(Context context) {
        return EasyHttp.post(context).params(tokenParams(context)).url("/api/user/info").observeToJson();
    }

    /**
     * Logs in the account of loginId on the platform, the backend making it on first use; the
     * other fields are the platform's profile.
     */
    public static void socialLogin(Context context, String accessToken, String refreshToken, String openid, String unionid, String loginId, String platform,
                                   String name, String headimg, String gender, String province, String city, Consumer<JsonObject> consumer) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("accessToken", accessToken);
        params.put("refreshToken", refreshToken);
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("loginId", loginId);
        params.put("platform", platform);
        params.put("name", name);
        params.put("headimg", headimg);
        params.put("gender", gender);
        params.put("province", province);
        params.put("city", city);
        // Every profile field is sent as given, each under its own name.
        EasyHttp.post(context).params(params).url("/api/user/socialLogin").observeToJson().subscribe(consumer);
    }

    static ArrayMap<String, String> tokenParams(Context context) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Reads the token that LoginHelper and the sign-up screen keep under KEY_TOKEN; with none
        // kept it sends an empty token.
        params.put("token", PrefsUtils.getString(context, LoginHelper.KEY_TOKEN, ""));
        return params;
    }

    /** What a login gave: the answer's code and message, the login's type, and the user on success. */
    public static class LoginResult {
        public int code;
        public String message;
        /**
         * Set by the caller of parseLoginResult, not by the reply.
         */
        public String type;
        /**
         * Null unless code is 0.
         */
        public User user;
    }

    /** An account as the backend sends it. */
    public static class User {
        private String userId;
        private String userName;
        /**
         * Filled by Gson from the reply's "vip" field; when that field is absent it stays 0.
         */
        private int vip;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public boolean isVip() {
            // Only exactly 1 counts; 0, 2 or a missing field all read as not VIP.
            return vip == 1;
        }
    }
}
