/*
 * Wraps the caller's listener for one reward load. Before the usual analytics event, log line and
 * forwarding, most callbacks call the helper's reward callback hook, while onAdStarted calls the
 * started hook with the task's verification flag. A platform failure excludes the reported type
 * and, when retry is on, restarts the reward chain with the same name, count, verification flag
 * and placement. Closing never removes a view.
 */
package cn.drabevex.adplus;

import android.view.View;

import cn.drabevex.easyandroid.util.umeng.UmengUtils;

class RewardAdListener implements AdLoader.AdListener{
    final RewardAdTask task;

    RewardAdListener(RewardAdTask task){
        this.task = task;
    }

    @Override
    public void onAdClicked(String adBaseType) {
        // The hook runs before the event and the forwarding in every callback of this wrapper
        // except onAdStarted.
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_CLICKED", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onAdClicked " + adBaseType);
        task.loader.listener.onAdClicked(adBaseType);
    }

    @Override
    public void onAdLoaded(String adBaseType) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_LOADED", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onAdLoaded " + adBaseType);
        task.loader.listener.onAdLoaded(adBaseType);
    }

    @Override
    public void onAdFailed(String adBaseType, int errorCode, String errorMsg) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_FAILED", adBaseType + "_" + errorCode);
        AdHelper.log(task.activity, "loadRewardAd onAdFailed " + adBaseType + " " + errorCode + " " + errorMsg);
        task.loader.listener.onAdFailed(adBaseType, errorCode, errorMsg);
        // The retry enters loadRewardAdOfType, which reuses the held base only if its type is not
        // excluded. The type just reported here is now excluded.
        if (this.task.loader.retry) {
            AdHelper.log(task.activity, "loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
            this.task.loader.addExcludedTypes(adBaseType)
                    .loadRewardAdOfType(
                            task.activity,
                            task.rewardName,
                            task.rewardCount,
                            task.serverVerify,
                            task.placement,
                            task.loader.listener);
        }
    }

    @Override
    public void onAdStarted(String adBaseType) {
        // This is the only callback that skips the generic reward hook. It calls the started hook
        // with serverVerify in its place.
        AdHelper.onRewardAdStarted(task.activity, task.serverVerify);
        UmengUtils.onEvent(task.activity, "ON_AD_STARTED", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onAdStarted " + adBaseType);
        task.loader.listener.onAdStarted(adBaseType);
    }

    @Override
    public void onRenderSuccess(String adBaseType, View adView) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_RENDER_SUCCESS", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onRenderSuccess " + adBaseType);
        task.loader.listener.onRenderSuccess(adBaseType, adView);
    }

    @Override
    public void onAdOpened(String adBaseType) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_OPENED", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onAdOpened " + adBaseType);
        task.loader.listener.onAdOpened(adBaseType);
    }

    @Override
    public void onReward(String adBaseType, String rewardName, float rewardCount) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_REWARD", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onReward " + adBaseType);
        // The reward name and count forwarded here come from the platform callback, not from the
        // values stored in the task.
        task.loader.listener.onReward(adBaseType, rewardName, rewardCount);
    }

    @Override
    public void onAdClosed(String adBaseType) {
        AdHelper.onRewardAdCallback(task.activity);
        UmengUtils.onEvent(task.activity, "ON_AD_CLOSED", adBaseType);
        AdHelper.log(task.activity, "loadRewardAd onAdClosed " + adBaseType);
        task.loader.listener.onAdClosed(adBaseType);
    }
}
