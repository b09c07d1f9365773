package cn.drabevex.android.user;

import android.content.Context;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The backend's account calls. TODO(login issue): requests.
 */
public class LoginApi {

    public static void accountLogin(Context context, String account, String password, Consumer<JsonObject> consumer) {
    }

    public static Observable<JsonObject> tokenLogin(Context context) {
        return Observable.empty();
    }

    public static Observable<JsonObject> fetchUserInfo(Context context) {
        return Observable.empty();
    }

    public static void socialLogin(Context context, String accessToken, String refreshToken, String openid, String unionid, String loginId, String platform,
                                   String name, String headimg, String gender, String province, String city, Consumer<JsonObject> consumer) {
    }

    public static class LoginResult {
        public int code;
        public String message;
        public String type;
        public User user;
    }

    public static class User {
        private String userId;

        public String getUserId() {
            return userId;
        }
    }
}
