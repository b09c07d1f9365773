/*
 * Wraps the caller's listener for one splash load. Each callback records an analytics event,
 * writes a log line, and forwards to the listener the loader holds when the callback fires. A
 * platform failure excludes the reported type and, when retry is on, restarts the splash chain
 * with the saved container, sizes, skip-button flag and placement. Closing never removes the view.
 */
package cn.drabevex.adplus;

import android.view.View;

import cn.drabevex.easyandroid.util.umeng.UmengUtils;

class SplashAdListener implements AdLoader.AdListener{
    final SplashAdTask task;

    SplashAdListener(SplashAdTask task){
        this.task = task;
    }

    @Override
    public void onAdClicked(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_CLICKED", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onAdClicked " + adBaseType);
        // The listener is read from the loader on each call, so a newer load on the same loader
        // redirects these callbacks.
        task.loader.listener.onAdClicked(adBaseType);
    }

    @Override
    public void onAdLoaded(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_LOADED", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onAdLoaded " + adBaseType);
        task.loader.listener.onAdLoaded(adBaseType);
    }

    @Override
    public void onAdFailed(String adBaseType, int errorCode, String errorMsg) {
        UmengUtils.onEvent(task.activity, "ON_AD_FAILED", adBaseType + "_" + errorCode);
        AdHelper.log(task.activity, "loadSplashAd onAdFailed " + adBaseType + " " + errorCode + " " + errorMsg);
        task.loader.listener.onAdFailed(adBaseType, errorCode, errorMsg);
        // The task's autoShow field carries the loader's showSkipButton argument, so it goes back
        // in that position. The retry may reuse the held base only if that base's type is not
        // excluded.
        if (this.task.loader.retry) {
            AdHelper.log(task.activity, "loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
            this.task.loader.addExcludedTypes(adBaseType)
                    .loadSplashAdWithSize(
                            task.activity,
                            task.group,
                            task.width,
                            task.height,
                            task.autoShow,
                            task.placement,
                            task.loader.listener);
        }
    }

    @Override
    public void onAdStarted(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_STARTED", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onAdStarted " + adBaseType);
        task.loader.listener.onAdStarted(adBaseType);
    }

    @Override
    public void onRenderSuccess(String adBaseType, View adView) {
        UmengUtils.onEvent(task.activity, "ON_AD_RENDER_SUCCESS", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onRenderSuccess " + adBaseType);
        task.loader.listener.onRenderSuccess(adBaseType, adView);
    }

    @Override
    public void onAdOpened(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_OPENED", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onAdOpened " + adBaseType);
        task.loader.listener.onAdOpened(adBaseType);
    }

    @Override
    public void onReward(String adBaseType, String rewardName, float rewardCount) {
        UmengUtils.onEvent(task.activity, "ON_AD_REWARD", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onReward " + adBaseType);
        task.loader.listener.onReward(adBaseType, rewardName, rewardCount);
    }

    @Override
    public void onAdClosed(String adBaseType) {
        UmengUtils.onEvent(task.activity, "ON_AD_CLOSED", adBaseType);
        AdHelper.log(task.activity, "loadSplashAd onAdClosed " + adBaseType);
        // Unlike the banner and native wrappers, this wrapper ignores closeRemoveView and leaves
        // the container untouched.
        task.loader.listener.onAdClosed(adBaseType);
    }
}
