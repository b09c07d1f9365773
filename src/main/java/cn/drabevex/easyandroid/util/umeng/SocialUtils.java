package cn.drabevex.easyandroid.util.umeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    public static boolean openWeixin(Activity activity, String name) {
        return false;
    }

    public static boolean openWeibo(Activity activity, String name) {
        return false;
    }

    public static boolean openQQGroup(Activity activity, String number) {
        return false;
    }

    public interface AuthListener {
        void onStart(String platform);

        void onComplete(String platform, int action, Map<String, String> data);

        void onError(String platform, int action, Throwable t);

        void onCancel(String platform, int action);
    }
}
