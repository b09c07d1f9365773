/*
 * Starts the ADMOB type through a new AdMobAd and calls back when its init task runs.
 */
package cn.drabevex.adplus.google;

import android.app.Activity;

import cn.drabevex.adplus.AdHelper;
import cn.drabevex.adplus.AdLoader;
import cn.drabevex.adplus.AdMobAd;

/**
 * Google Mobile Ads on the Google channel.
 */
public class GoogleAdsUtils {

    /**
     * Starts AdMob with its app id ("ADMOB_app_id"), then runs onInitialized if given.
     */
    public static void init(Activity activity, Runnable onInitialized) {
        // The task runs right after the start step whether or not AdMob was already started, so
        // onInitialized fires on every call.
        new AdMobAd().init(activity, AdLoader.PLATFORM_ADMOB, AdHelper.getAppId(activity, AdLoader.PLATFORM_ADMOB), new AdLoader.AdTask() {
            @Override
            public void run() {
                if (onInitialized != null) {
                    onInitialized.run();
                }
            }
        });
    }
}
