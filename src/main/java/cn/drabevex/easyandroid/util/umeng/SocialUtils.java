package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.helper.SpUtils;

import java.util.Map;

/**
 * Social sign-in and opening the social apps.
 */
public class SocialUtils {

    public static void init(Context context) {
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void login(Activity activity, String platform, AuthListener listener) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void release(Activity activity) {
    }

    /** Opens WeChat when it is installed (the caller has copied the name to look up). */
    public static boolean openWeixin(Activity activity, String name) {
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
        String group = number != null ? number : SpUtils.getString(activity, "qq_group_number");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + group));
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
