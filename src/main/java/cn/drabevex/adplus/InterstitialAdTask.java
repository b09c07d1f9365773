/*
 * Stores the arguments of one interstitial load. run starts the load on the loader's current base
 * with a new InterstitialAdListener.
 */
package cn.drabevex.adplus;

import android.app.Activity;

class InterstitialAdTask implements AdLoader.AdTask {
    final AdLoader loader;
    final Activity activity;
    /**
     * Holds the showWithLoadSuccess value given to the loader. It is passed to the base and reused
     * as that flag on retry.
     */
    final boolean autoShow;
    final String placement;
    final String adBaseType;
    final String appId;
    final String unitId;

    InterstitialAdTask(AdLoader loader, Activity activity, boolean autoShow, String placement, String adBaseType, String appId, String unitId) {
        this.loader = loader;
        this.activity = activity;
        this.autoShow = autoShow;
        this.placement = placement;
        this.adBaseType = adBaseType;
        this.appId = appId;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        this.loader.adBase.loadInterstitialAd(this.activity, this.autoShow, this.placement, this.adBaseType, this.appId, this.unitId, new InterstitialAdListener(this));
    }
}
