/*
 * Stores every argument of one native load so that run can perform it later. run uses the loader's
 * current adBase and binds a new NativeAdListener to this task.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

class NativeAdTask implements AdLoader.AdTask {
    final AdLoader loader;
    final Activity activity;
    /**
     * The container is kept so that the listener can retry into it or remove the ad view from it.
     */
    final ViewGroup group;
    final int width;
    final int height;
    final int style;
    final String placement;
    final String adBaseType;
    final String appId;
    final String unitId;

    NativeAdTask(AdLoader loader, Activity activity, ViewGroup group, int width, int height, int style, String placement, String adBaseType, String appId, String unitId) {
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
        this.loader.adBase.loadNativeAd(this.activity, this.group, this.width, this.height, this.style, this.placement, this.adBaseType, this.appId, this.unitId, new NativeAdListener(this));
    }
}
