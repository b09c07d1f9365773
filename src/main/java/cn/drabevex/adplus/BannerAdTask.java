/*
 * Stores every argument of one banner load so that run can perform it later. run uses the loader's
 * current adBase, not a base captured at creation, and binds a new BannerAdListener to this task.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

class BannerAdTask implements AdLoader.AdTask {
    final AdLoader loader;
    final Activity activity;
    final ViewGroup group;
    final int width;
    final int height;
    /**
     * Holds the value that loadBannerAdWithIds received as verticalPos. BannerAdListener passes it
     * back as the style when it retries.
     */
    final int style;
    final String placement;
    final String adBaseType;
    final String appId;
    final String unitId;

    BannerAdTask(AdLoader loader, Activity activity, ViewGroup group, int width, int height, int style, String placement, String adBaseType, String appId, String unitId) {
        this.loader = loader;
        this.activity = activity;
        this.group = group;
        this.width = width;
        this.height = height;
        this.style = style;
        this.placement = placement;
        this.adBaseType = adBaseType;
        this.appId = appId;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        this.loader.adBase.loadBannerAd(this.activity, this.group, this.width, this.height, this.style, this.placement, this.adBaseType, this.appId, this.unitId, new BannerAdListener(this));
    }
}
