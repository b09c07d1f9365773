/*
 * Wraps one ad network's client behind the calls AdLoader makes for each ad format, keyed by a
 * type string such as AdLoader.PLATFORM_CSJ. The constructor builds a client for that type. init
 * starts the type's SDK unless AdNetwork already reports it started, then runs the caller's task.
 * After that, the load methods hand the unit id and listener to the client: view formats go to
 * loadView with their container, and full-screen formats go to loadFullScreen. The lifecycle calls
 * all reach the same client.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adnetwork.AdNetwork;

/**
 * One ad network (CsjAd, GdtAd, HuaweiAd, AdMobAd): loads every ad format through its network's
 * client and passes the screen's pause, resume and destroy on to it.
 */
public class AdBase {
    private final String adBaseType;
    /**
     * Built per instance, so two AdBase objects of one type hold separate clients whose pause and
     * destroy are independent.
     */
    private final AdNetwork network;

    protected AdBase(String adBaseType) {
        this.adBaseType = adBaseType;
        this.network = new AdNetwork(adBaseType);
    }

    /**
     * Starts the type's SDK with the app id unless it runs already, then runs the task.
     */
    public void init(Activity activity, String adBaseType, String appId, AdLoader.AdTask task) {
        // The check uses the type argument rather than the field; when AdNetwork already reports
        // that type started, start is skipped and the task still runs.
        if (!AdNetwork.isStarted(adBaseType)) {
            AdNetwork.start(activity, adBaseType, appId);
        }
        task.run();
    }

    public String getAdBaseType() {
        return adBaseType;
    }

    /**
     * True when the settings list this type for the ad format (e.g. "banner_ad").
     */
    public boolean isAdTypeAvailable(Context context, String adType) {
        // Example: settings "banner_ad" = "CSJ, GDT" gives [CSJ, GDT], so a GdtAd answers true and
        // a HuaweiAd false.
        return AdHelper.getAdBaseTypes(context, adType).contains(adBaseType);
    }

    public void loadSplashAd(Activity activity, ViewGroup container, int width, int height, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        network.loadView(activity, container, unitId, listener);
    }

    public void loadBannerAd(Activity activity, ViewGroup container, int width, int height, int style, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        network.loadView(activity, container, unitId, listener);
    }

    public void loadNativeAd(Activity activity, ViewGroup container, int width, int height, int style, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        network.loadView(activity, container, unitId, listener);
    }

    public void loadInterstitialAd(Activity activity, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        // Interstitial formats pass no reward name and a count of 0; only loadRewardAd fills them.
        network.loadFullScreen(activity, unitId, autoShow, null, 0, listener);
    }

    public void loadInterstitialFullAd(Activity activity, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        network.loadFullScreen(activity, unitId, autoShow, null, 0, listener);
    }

    /**
     * A reward ad is shown as soon as it is loaded.
     */
    public void loadRewardAd(Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
        network.loadFullScreen(activity, unitId, true, rewardName, rewardCount, listener);
    }

    public void pause() {
        network.pause();
    }

    public void resume() {
        network.resume();
    }

    public void destroy() {
        network.destroy();
    }
}
