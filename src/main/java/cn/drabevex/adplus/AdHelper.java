/*
 * Reads the ad settings from SpUtils and derives three things from them: the order of types to
 * try, each type's app id, and the unit id for a type, format and optional placement. AdBase and
 * AdLoader call these static helpers. The rest are small shared actions of a load: a listener that
 * ignores callbacks, log lines, clearing a container and the reward log messages.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.SpUtils;

/**
 * The ad settings and the small shared steps of AdLoader. Settings: per ad format the types in
 * order ("banner_ad" = "CSJ,GDT"), per type the app id ("CSJ_app_id") and per type, format and
 * placement the unit id ("CSJ_banner_ad_unit_id", with a placement "CSJ_banner_ad_home_unit_id").
 */
public class AdHelper {

    /**
     * The types the setting of the ad format lists, in order.
     */
    static List<String> getAdBaseTypes(Context context, String adFormat) {
        // Spaces are stripped before splitting, so "CSJ, GDT" gives [CSJ, GDT], while "CSJ,,GDT"
        // keeps an empty middle entry. The list comes from Arrays.asList and is fixed-size, so
        // callers cannot add or remove entries.
        return Arrays.asList(SpUtils.getString(context, adFormat).replace(" ", "").split(","));
    }

    /**
     * The first type listed for the ad format that is not excluded, "" when none.
     */
    public static String selectAdBaseType(Context context, String adFormat, List<String> excludedTypes) {
        for (String type : getAdBaseTypes(context, adFormat)) {
            // Empty entries are skipped. Example: "CSJ,GDT" with CSJ excluded returns GDT; with
            // both excluded the loop ends without a match.
            if (!type.isEmpty() && !excludedTypes.contains(type)) {
                return type;
            }
        }
        return "";
    }

    public static String getAppId(Context context, String adBaseType) {
        return SpUtils.getString(context, adBaseType + "_app_id");
    }

    public static String getSplashUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "splash_ad");
    }

    public static String getBannerUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "banner_ad");
    }

    public static String getInterstitialUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "interstitial_ad");
    }

    public static String getInterstitialFullUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "interstitial_full_ad");
    }

    public static String getNativeUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "native_ad");
    }

    public static String getRewardUnitId(Context context, String placement, String adBaseType) {
        return getUnitId(context, placement, adBaseType, "reward_ad");
    }

    private static String getUnitId(Context context, String placement, String adBaseType, String adFormat) {
        // Example: type CSJ, format banner_ad and placement home give
        // "CSJ_banner_ad_home_unit_id"; a null or empty placement gives "CSJ_banner_ad_unit_id". A
        // placement key is read alone, with no fallback to the plain key.
        return SpUtils.getString(context, adBaseType + "_" + adFormat + (TextUtils.isEmpty(placement) ? "" : "_" + placement) + "_unit_id");
    }

    /**
     * Every type's network is in this build (one stand-in serves all four).
     */
    public static boolean isAdBaseEnabled(String adBaseType) {
        // Returns true for any string, unknown types included, so no caller check can rule a type
        // out here.
        return true;
    }

    /**
     * For callers that pass no listener: it ignores every callback (AdLoader logs them anyway).
     */
    public static AdLoader.AdListener getDefaultListener() {
        // A new listener on each call; every callback body is empty, so passing it is the same as
        // ignoring the results.
        return new AdLoader.AdListener() {
            @Override
            public void onAdClicked(String adBaseType) {
            }

            @Override
            public void onAdLoaded(String adBaseType) {
            }

            @Override
            public void onAdFailed(String adBaseType, int errorCode, String errorMsg) {
            }

            @Override
            public void onAdStarted(String adBaseType) {
            }

            @Override
            public void onRenderSuccess(String adBaseType, View adView) {
            }

            @Override
            public void onAdOpened(String adBaseType) {
            }

            @Override
            public void onReward(String adBaseType, String rewardName, float rewardCount) {
            }

            @Override
            public void onAdClosed(String adBaseType) {
            }
        };
    }

    public static void log(Context context, String message) {
        // The context argument plays no part; the prefix marks every ad message in the one
        // LogUtils stream.
        LogUtils.log("adplus " + message);
    }

    public static void removeAdView(Activity activity, ViewGroup container) {
        // Removes every child of the container, not only an ad view, so the container should hold
        // nothing else the screen needs.
        container.removeAllViews();
    }

    public static void onRewardAdCallback(Activity activity) {
        log(activity, "reward ad callback");
    }

    public static void onRewardAdStarted(Activity activity, boolean serverVerify) {
        // Only logs; neither reward helper grants anything.
        log(activity, "reward ad started, server verify " + serverVerify);
    }
}
