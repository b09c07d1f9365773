/*
 * Each call writes one LogUtils line; for example, onEvent(context, "share", "qq") logs "event
 * share qq". The context is not used.
 */
package cn.drabevex.easyandroid.util.umeng;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;

/**
 * Analytics events. No analytics service is reached from this build: events are logged.
 */
public class UmengUtils {

    public static void init(Context context) {
        LogUtils.log("analytics init");
    }

    public static void onEvent(Context context, String eventId, String label) {
        LogUtils.log("event " + eventId + " " + label);
    }

    public static void onProfileSignIn(Context context, String provider, String userId) {
        LogUtils.log("sign in " + provider + " " + userId);
    }
}
