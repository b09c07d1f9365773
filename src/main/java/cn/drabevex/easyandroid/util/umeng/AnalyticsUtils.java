/*
 * init only starts UmengUtils. registerPush asks PushService for a token only while none is
 * stored, saves it in prefs, then calls the callback's onSuccess. Later calls and getDeviceToken
 * reuse the saved token. register does the same as registerPush.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.helper.PrefsUtils;

import pushservice.PushService;

/**
 * Analytics and push registration: the push service's token for this device is kept in
 * "device_token".
 */
public class AnalyticsUtils {

    public static void init(Context context, PushRegisterCallback callback) {
        UmengUtils.init(context);
    }

    public static void register(Context context, PushRegisterCallback callback) {
        registerPush(context, callback);
    }

    public static void registerPush(Context context, PushRegisterCallback callback) {
        // Once a token is stored it is kept, so repeated calls never replace the first token.
        if (getDeviceToken(context).isEmpty()) {
            PrefsUtils.putString(context, "device_token", PushService.register());
        }
        // A null callback is allowed and simply gets no call.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static String getDeviceToken(Context context) {
        return PrefsUtils.getString(context, "device_token", "");
    }

    public interface PushRegisterCallback {
        void onSuccess();

        void onFailure(String errorCode, String errorMessage);
    }
}
