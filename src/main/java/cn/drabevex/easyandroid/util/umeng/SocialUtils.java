/*
 * Keeps one pending social sign-in in static fields. login records the activity, platform and
 * listener, then starts the platform's app for result under REQUEST_SOCIAL_AUTH. onActivityResult,
 * forwarded by that same activity, reads the fields back, clears them, and reports a cancel, a
 * profile map or an error. release and onDestroy clear the pending request when its activity goes
 * away, so a later result for it is ignored. init and the open helpers stand apart: they read
 * settings through SpUtils or launch other apps directly.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.easyandroid.helper.SpUtils;

import com.umeng.socialize.PlatformConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Social sign-in and opening the social apps. A sign-in goes out as an Intent to the platform's
 * app; the Intent that comes back is the answer: RESULT_OK gives its extras as the profile data
 * (null when it carries none), RESULT_CANCELED a cancel, any other code an error.
 */
public class SocialUtils {
    /** The request code of every social sign-in; distinct from the screens' own codes. */
    public static final int REQUEST_SOCIAL_AUTH = 10103;
    /** The action reported to the listener, Umeng's ACTION_GET_PROFILE. */
    private static final int ACTION_GET_PROFILE = 2;

    /**
     * The single pending sign-in. A second login replaces the first, and the first listener then
     * hears nothing more after its onStart.
     */
    private static Activity authActivity;
    private static String authPlatform;
    private static AuthListener authListener;

    /**
     * Registers the default QQ app id and secret (settings "social_qq_appid" and
     * "social_qq_appsecret") unless a QQ app id is already set.
     */
    public static void init(Context context) {
        // Runs only while no QQ app id is set, so an id registered earlier is kept.
        if (TextUtils.isEmpty(PlatformConfig.getQQAppId())) {
            PlatformConfig.setQQZone(SpUtils.getString(context, "social_qq_appid"), SpUtils.getSecret(context, "social_qq_appsecret"));
        }
    }

    /**
     * Whether the Umeng social SDK is part of the build.
     */
    public static boolean isAvailable() {
        try {
            // Loading the config class by name tells whether it is on the classpath;
            // ClassNotFoundException means it is absent.
            Class.forName("com.umeng.socialize.PlatformConfig");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the platform's sign-in ("WEIXIN", "QQ", "SINA", "FACEBOOK" or "TWITTER") for result
     * and tells the listener it started; the answer reaches it through onActivityResult.
     */
    public static void login(Activity activity, String platform, AuthListener listener) {
        // An ACTION_MAIN intent limited to the platform app's package, taken from getPackageName.
        Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(getPackageName(platform));
        if (TextUtils.equals(platform, "QQ")) {
            // Only QQ gets an extra: the app id held by PlatformConfig, which init can set.
            intent.putExtra("appid", PlatformConfig.getQQAppId());
        }
        // Stored before the start, because onActivityResult matches the answer against these
        // fields, and the failure path below clears them again.
        authActivity = activity;
        authPlatform = platform;
        authListener = listener;
        try {
            activity.startActivityForResult(intent, REQUEST_SOCIAL_AUTH);
            // onStart is called only once the app was actually started.
            listener.onStart(platform);
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, the pending state is cleared first and the listener
            // then gets onError with the exception.
            release(activity);
            listener.onError(platform, ACTION_GET_PROFILE, e);
        }
    }

    private static String getPackageName(String platform) {
        switch (platform) {
            case "WEIXIN":
                return "com.tencent.mm";
            case "QQ":
                return "com.tencent.mobileqq";
            case "SINA":
                return "com.sina.weibo";
            case "FACEBOOK":
                return "com.facebook.katana";
            // "TWITTER" and any name not listed above map to the Twitter package.
            default:
                return "com.twitter.android";
        }
    }

    /**
     * Hands a sign-in's answer to the listener of the sign-in started from this activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with other request codes, or from any activity other than the one that started
        // the sign-in, are left alone. This lets an activity forward every result here.
        if (requestCode != REQUEST_SOCIAL_AUTH || activity != authActivity) {
            return;
        }
        // The fields are copied and cleared before the listener runs. A listener that starts a new
        // login from its callback therefore keeps that new request.
        AuthListener listener = authListener;
        String platform = authPlatform;
        release(activity);
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else if (resultCode == Activity.RESULT_OK) {
            // Missing data or missing extras give a null map. Each extra value becomes its
            // String.valueOf form, so an int extra 5 becomes "5" and a null value becomes "null".
            Bundle extras = data == null ? null : data.getExtras();
            Map<String, String> map = null;
            if (extras != null) {
                map = new HashMap<>();
                for (String key : extras.keySet()) {
                    map.put(key, String.valueOf(extras.get(key)));
                }
            }
            listener.onComplete(platform, ACTION_GET_PROFILE, map);
        } else {
            // Any other code, such as RESULT_FIRST_USER (1), becomes an error whose message
            // carries the platform and the code.
            listener.onError(platform, ACTION_GET_PROFILE, new Exception(platform + " sign-in failed: " + resultCode));
        }
    }

    public static void onDestroy(Activity activity) {
        release(activity);
    }

    /**
     * Drops the sign-in the activity started, so its listener is not called after it is gone.
     */
    public static void release(Activity activity) {
        // Only the activity that started the pending sign-in can clear it; a call from any other
        // activity changes nothing.
        if (activity == authActivity) {
            authActivity = null;
            authPlatform = null;
            authListener = null;
        }
    }

    /** Opens WeChat when it is installed (the caller has copied the name to look up). */
    public static boolean openWeixin(Activity activity, String name) {
        // getLaunchIntentForPackage gives null when the app is not installed; the return value
        // says whether WeChat was started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
        return intent != null;
    }

    /** Opens Weibo when it is installed. */
    public static boolean openWeibo(Activity activity, String name) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
        if (intent != null) {
            activity.startActivity(intent);
        }
        return intent != null;
    }

    /** Opens QQ on the group's card (number, else the "qq_group_number" setting) when QQ can show it. */
    public static boolean openQQGroup(Activity activity, String number) {
        // A null number falls back to the "qq_group_number" setting.
        String group = number != null ? number : SpUtils.getString(activity, "qq_group_number");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + group));
        // resolveActivity is null when no installed app handles the mqqapi URI, and the intent is
        // then not started.
        boolean installed = intent.resolveActivity(activity.getPackageManager()) != null;
        if (installed) {
            activity.startActivity(intent);
        }
        return installed;
    }

    public interface AuthListener {
        void onStart(String platform);

        void onComplete(String platform, int action, Map<String, String> data);

        void onError(String platform, int action, Throwable t);

        void onCancel(String platform, int action);
    }
}
