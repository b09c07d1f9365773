/*
 * Stores the arguments of one reward load. run starts it on the loader's current base with a new
 * RewardAdListener. The reward name, count and verification flag are kept so that a retry can
 * repeat the request unchanged.
 */
package cn.drabevex.adplus;

import android.app.Activity;

class RewardAdTask implements AdLoader.AdTask {
    final AdLoader loader;
    final Activity activity;
    final String rewardName;
    final float rewardCount;
    /**
     * Passed to the base, and read by RewardAdListener when the ad starts, to call the started
     * hook.
     */
    final boolean serverVerify;
    final String placement;
    final String adBaseType;
    final String appId;
    final String unitId;

    RewardAdTask(AdLoader loader, Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, String adBaseType, String appId, String unitId) {
        this.loader = loader;
        this.activity = activity;
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
        this.serverVerify = serverVerify;
        this.placement = placement;
        this.adBaseType = adBaseType;
        this.appId = appId;
        this.unitId = unitId;
    }

    @Override
    public void run() {
        this.loader.adBase.loadRewardAd(this.activity, this.rewardName, this.rewardCount, this.serverVerify, this.placement, this.adBaseType, this.appId, this.unitId, new RewardAdListener(this));
    }
}
