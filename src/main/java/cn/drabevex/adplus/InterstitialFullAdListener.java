/*
 * Wraps the caller's listener for one full-screen interstitial load. Each callback records an
 * analytics event, writes a log line, and forwards to the loader's current listener. A platform
 * failure excludes the reported type and, when retry is on, restarts the full-screen chain with
 * the task's show flag and placement.
 */
package cn.drabevex.adplus;

import android.view.View;

import cn.drabevex.easyandroid.util.umeng.UmengUtils;

class InterstitialFullAdListener implements AdLoader.AdListener{
    final InterstitialFullAdTask task;

    InterstitialFullAdListener(InterstitialFullAdTask task){
        this.task = task;
    }

    @Override
    public void onAdClicked(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_CLICKED", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdClicked " + adBaseType);
        // The listener is read from the loader on each call, not captured when this wrapper was
        // made.
        task.loader.listener.onAdClicked(adBaseType);
    }

    @Override
    public void onAdLoaded(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_LOADED", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdLoaded " + adBaseType);
        task.loader.listener.onAdLoaded(adBaseType);
    }

    @Override
    public void onAdFailed(String adBaseType, int errorCode, String errorMsg) {
        UmengUtils.onEvent(task.activity, "ON_AD_FAILED", adBaseType + "_" + errorCode);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdFailed " + adBaseType + " " + errorCode + " " + errorMsg);
        task.loader.listener.onAdFailed(adBaseType, errorCode, errorMsg);
        // The retry enters loadInterstitialFullAdOfType. If the stored flag that routes
        // full-screen loads to plain interstitials is set by then, the retry becomes a plain
        // interstitial load.
        if (this.task.loader.retry) {
            AdHelper.log(task.activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
            this.task.loader.addExcludedTypes(adBaseType)
                    .loadInterstitialFullAdOfType(
                            task.activity,
                            task.autoShow,
                            task.placement,
                            task.loader.listener);
        }
    }

    @Override
    public void onAdStarted(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_STARTED", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdStarted " + adBaseType);
        task.loader.listener.onAdStarted(adBaseType);
    }

    @Override
    public void onRenderSuccess(String adBaseType, View adView) {
        UmengUtils.onEvent(task.activity, "ON_AD_RENDER_SUCCESS", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onRenderSuccess " + adBaseType);
        task.loader.listener.onRenderSuccess(adBaseType, adView);
    }

    @Override
    public void onAdOpened(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_OPENED", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdOpened " + adBaseType);
        task.loader.listener.onAdOpened(adBaseType);
    }

    @Override
    public void onReward(String adBaseType, String rewardName, float rewardCount) {
        UmengUtils.onEvent(task.activity, "ON_AD_REWARD", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onReward " + adBaseType);
        task.loader.listener.onReward(adBaseType, rewardName, rewardCount);
    }

    @Override
    public void onAdClosed(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_CLOSED", adBaseType);
        AdHelper.log(task.activity, "loadInterstitialFullAd onAdClosed " + adBaseType);
        // Closing does not remove any view here. Only the caller is notified.
        task.loader.listener.onAdClosed(adBaseType);
    }
}
