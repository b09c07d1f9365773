/*
 * Reads backend-driven switches and the backend address from stored settings. Each switch is on
 * only when its stored value is exactly the string "1". A missing value or any other text, such as
 * "true", reads as off.
 */
package cn.drabevex.easyandroid;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.helper.app.AppVersionUtils;

/**
 * The app's state as the backend's settings give it.
 */
public class AppStateUtils {

    /** "app_active" = "1": the app is under review, so prompts and invites stay away. */
    public static boolean isAppActive(Context context) {
        return TextUtils.equals(SpUtils.getString(context, "app_active"), "1");
    }

    /** "app_restricted" = "1": uploads and mini-program logins are off. */
    public static boolean isRestricted(Context context) {
        return TextUtils.equals(SpUtils.getString(context, "app_restricted"), "1");
    }

    /** "show_ad" = "1": ads may be shown. */
    public static boolean isShowAd(Context context) {
        return TextUtils.equals(SpUtils.getString(context, "show_ad"), "1");
    }

    /**
     * The backend's address: the "host_url" setting, else the manifest's HOST_URL meta-data.
     */
    public static String getHostUrl(Context context) {
        String host = SpUtils.getString(context, "host_url");
        // An empty or missing stored host falls back to the manifest value, so a host stored later
        // in settings overrides the built-in one.
        return TextUtils.isEmpty(host) ? AppVersionUtils.getMetaData(context, "HOST_URL") : host;
    }
}
