/*
 * Stores every argument of one splash load so that run can perform it later. run uses the loader's
 * current adBase and binds a new SplashAdListener to this task.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

class SplashAdTask implements AdLoader.AdTask {
    final AdLoader loader;
    final Activity activity;
    final ViewGroup group;
    final int width;
    final int height;
    /**
     * Holds the showSkipButton value that the loader received. It is passed to the base in that
     * position and reused on retry.
     */
    final boolean autoShow;
    final String placement;
    final String adBaseType;
    final String appId;
    final String unitId;

    SplashAdTask(AdLoader loader, Activity activity, ViewGroup group, int width, int height, boolean autoShow, String placement, String adBaseType, String appId, String unitId) {
        this.loader = loader;
        this.activity = activity;
        this.group = group;
        this.width = width;
        this.height = height;
        this.autoShow = autoShow;
        this.placement = placement;
        this.adBaseType = adBaseType;
        this.appId = appId;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        this.loader.adBase.loadSplashAd(this.activity, this.group, this.width, this.height, this.autoShow, this.placement, this.adBaseType, this.appId, this.unitId, new SplashAdListener(this));
    }
}
