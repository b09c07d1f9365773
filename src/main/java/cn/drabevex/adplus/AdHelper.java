package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * TODO(ads issue).
 */
public class AdHelper {

    public static String selectAdBaseType(Context context, String adFormat, List<String> excludedTypes) {
        return "";
    }

    public static String getAppId(Context context, String adBaseType) {
        return "";
    }

    public static String getSplashUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static String getBannerUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static String getInterstitialUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static String getInterstitialFullUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static String getNativeUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static String getRewardUnitId(Context context, String placement, String adBaseType) {
        return "";
    }

    public static boolean isAdBaseEnabled(String adBaseType) {
        return false;
    }

    public static AdLoader.AdListener getDefaultListener() {
        return null;
    }

    public static void log(Context context, String message) {
    }

    public static void removeAdView(Activity activity, ViewGroup container) {
    }

    public static void onRewardAdCallback(Activity activity) {
    }

    public static void onRewardAdStarted(Activity activity, boolean serverVerify) {
    }
}
