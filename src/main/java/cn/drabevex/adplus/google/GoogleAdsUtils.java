package cn.drabevex.adplus.google;

import android.app.Activity;

/**
 * TODO(ads issue).
 */
public class GoogleAdsUtils {

    public static void init(Activity activity, Runnable onInitialized) {
    }
}
