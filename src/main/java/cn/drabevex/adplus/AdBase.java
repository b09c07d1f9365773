package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * One ad network. TODO(ads issue).
 */
public class AdBase {

    public void init(Activity activity, String adBaseType, String appId, AdLoader.AdTask task) {
    }

    public String getAdBaseType() {
        return "";
    }

    public boolean isAdTypeAvailable(Context context, String adType) {
        return false;
    }

    public void loadSplashAd(Activity activity, ViewGroup container, int width, int height, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void loadBannerAd(Activity activity, ViewGroup container, int width, int height, int style, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void loadNativeAd(Activity activity, ViewGroup container, int width, int height, int style, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void loadInterstitialAd(Activity activity, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void loadInterstitialFullAd(Activity activity, boolean autoShow, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void loadRewardAd(Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, String adBaseType, String appId, String unitId, AdLoader.AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
