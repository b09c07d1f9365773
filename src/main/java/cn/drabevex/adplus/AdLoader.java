/*
 * Loads splash, banner, interstitial, full-screen interstitial, native and reward ads through one
 * of four platform bases, which are chosen by a type string. Each ad kind runs through a chain of
 * load methods. A default overload fills in sizes and placement, the next picks a type, the next
 * looks up app and unit ids, and the last runs gate checks, obtains a base and hands a task for
 * that kind to the base's init. Three pieces of state carry over between calls: the held base, the
 * caller's listener and an exclusion list that only grows. When retry is on, some failures add the
 * type to that list and restart the chain at the selection step.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.tools.AgreementUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.helper.app.DebugUtils;

public class AdLoader{
    /**
     * Platform type names. obtainAdBase matches them without regard to case, and getAdBaseName
     * returns them in this exact form.
     */
    public static final String PLATFORM_CSJ = "CSJ";
    public static final String PLATFORM_GDT = "GDT";
    public static final String PLATFORM_HUAWEI = "HUAWEI";
    public static final String PLATFORM_ADMOB = "ADMOB";
    /**
     * Base that belongs to the most recent successful obtainAdBase call. It is replaced, or set to
     * null, every time a load reaches the obtain step. pauseAd, resumeAd, destroyAd, isAdReady and
     * the tasks' run methods all act on whatever it holds at the moment they run.
     */
    protected AdBase adBase;
    /**
     * Overwritten at the start of every load call. The per-kind listener wrappers read this field
     * when each callback fires, so a newer load on the same loader also redirects the callbacks of
     * an older load.
     */
    protected AdLoader.AdListener listener;
    /**
     * Types added here stay excluded for every later load on this instance, because nothing in
     * this class ever removes them. The list is passed to type selection and checked by
     * isExcludedType.
     */
    protected List<String> excludedTypes = new ArrayList<>();
    /**
     * When true, the excluded, no-base and empty-unit branches below, and the platform failure
     * callbacks in the listener wrappers, restart the load with the failing type excluded.
     */
    protected boolean retry = true;
    /**
     * Consulted by the splash, banner, interstitial, full-screen interstitial and native paths
     * only. The reward path has no VIP check.
     */
    protected boolean skipForVip = true;
    /**
     * Read only by the banner and native listener wrappers, at close time, to decide whether to
     * remove the ad view from its container.
     */
    protected boolean closeRemoveView = false;

    public AdLoader(){
    }

    /**
     * Passes -1 for width and height, no skip button and an empty placement. These values reach
     * the platform base unchanged through SplashAdTask.
     */
    public void loadSplashAdDefault(Activity activity, ViewGroup view, AdLoader.AdListener listener){
        this.loadSplashAdWithSize(activity, view, -1, -1, false, "", listener);
    }

    public void loadSplashAdWithSize(Activity activity, ViewGroup view, int width, int height, boolean showSkipButton, String placement, AdLoader.AdListener listener){
        // Reuses the held base's type when three things hold: a base is held, it reports the
        // splash kind as available, and its type is not excluded. Otherwise the type is selected
        // afresh with the exclusion list. For example, if a CsjAd is held and CSJ was excluded by
        // a failure, the held base is skipped and selection runs.
        String adType = this.adBase != null && this.adBase.isAdTypeAvailable(activity, "splash_ad") && !this.isExcludedType(this.adBase.getAdBaseType())?this.adBase.getAdBaseType():AdHelper.selectAdBaseType(activity, "splash_ad", this.excludedTypes);
        this.loadSplashAdOfType(activity, view, width, height, showSkipButton, placement, adType, listener);
    }

    public void loadSplashAdOfType(Activity activity, ViewGroup view, int width, int height, boolean showSkipButton, String placement, String adType, AdLoader.AdListener listener){
        // The unit id depends on both placement and type. An empty result is rejected in
        // loadSplashAdWithIds, and with retry on that type is excluded.
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getSplashUnitId(activity, placement, adType);
        this.loadSplashAdWithIds(activity, view, width, height, showSkipButton, placement, adType, appId, unitId, listener);
    }

    /**
     * The checks run in a fixed order, and the first one that fails reports onAdFailed with code
     * -1 and stops. Only the excluded, no-base and empty-unit branches can retry. Unlike the
     * banner path, a null container is not checked here.
     */
    public void loadSplashAdWithIds(Activity activity, ViewGroup splashContainer, int width, int height, boolean showSkipButton, String placement, String adType, String appId, String unitId, AdLoader.AdListener listener){
        // A null listener is replaced by the helper's default one. It is stored in the field so
        // that the retries and the listener wrappers use the same target.
        this.listener = listener != null?listener:AdHelper.getDefaultListener();
        if(this.skipForVip && LoginHelper.isVip(activity)){
            AdHelper.log(activity, "loadSplashAd user is svip " + adType);
            this.listener.onAdFailed(adType, -1, "user is svip");
        }else if(DebugUtils.isDestroyed(activity)){
            AdHelper.log(activity, "loadSplashAd activity is destroyed " + adType);
            this.listener.onAdFailed(adType, -1, "activity is destroyed");
        }else if(AgreementUtils.getState(activity) != 1){
            AdHelper.log(activity, "loadSplashAd policy is not allow " + adType);
            this.listener.onAdFailed(adType, -1, "policy is not allow");
        }else if(!AppStateUtils.isShowAd(activity)){
            AdHelper.log(activity, "loadSplashAd show ad is 0 " + adType);
            this.listener.onAdFailed(adType, -1, "show ad is 0");
        }else if(TextUtils.isEmpty(adType)){
            AdHelper.log(activity, "loadSplashAd adBaseType is null " + adType);
            this.listener.onAdFailed(adType, -1, "adBaseType is null");
        }else if(this.isExcludedType(adType)){
            AdHelper.log(activity, "loadSplashAd is in exclude list " + adType);
            this.listener.onAdFailed(adType, -1, "is exclude list");
            if(this.retry){
                AdHelper.log(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadSplashAdWithSize(activity, splashContainer, width, height, showSkipButton, placement, this.listener);
            }

        }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
            AdHelper.log(activity, "loadSplashAd adBase is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadSplashAd adBase is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadSplashAdWithSize(activity, splashContainer, width, height, showSkipButton, placement, this.listener);
            }

        }else if(TextUtils.isEmpty(unitId)){
            AdHelper.log(activity, "loadSplashAd unitId is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadSplashAd unitId is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadSplashAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadSplashAdWithSize(activity, splashContainer, width, height, showSkipButton, placement, this.listener);
            }

        }else{
            if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                // The task captures every argument and is handed to the base's init along with the
                // type and app id. The task's run performs the actual splash load through
                // loader.adBase.
                this.adBase.init(activity, adType, appId, new SplashAdTask(this, activity, splashContainer, width, height, showSkipButton, placement, adType, appId, unitId));
            }

        }
    }

    public void loadBannerAdDefault(Activity activity, ViewGroup bannerContainer, AdListener listener) {
        // Passes -1 for width, height and style and an empty placement. These values travel
        // unchanged through BannerAdTask to the base.
        this.loadBannerAdWithSize(activity, bannerContainer, -1, -1, -1, "", listener);
    }

    public void loadBannerAdWithSize(Activity activity, ViewGroup bannerContainer, int width, int height, int style, String placement, AdLoader.AdListener listener) {
        // Banner selection always starts fresh with the exclusion list and never reuses the held
        // base's type, unlike the splash, interstitial and reward paths.
        String adType = AdHelper.selectAdBaseType(activity, "banner_ad", this.excludedTypes);
        this.loadBannerAdOfType(activity, bannerContainer, width, height, style, placement, adType, listener);
    }

    public void loadBannerAdOfType(Activity activity, ViewGroup bannerContainer, int width, int height, int style, String placement, String adType, AdLoader.AdListener listener) {
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getBannerUnitId(activity, placement, adType);
        this.loadBannerAdWithIds(activity, bannerContainer, width, height, style, placement, adType, appId, unitId, listener);
    }

    /**
     * The parameter named verticalPos receives the style value from loadBannerAdWithSize. It is
     * stored in the task's style field and passed back as the style on retry.
     */
    public void loadBannerAdWithIds(Activity activity, ViewGroup bannerContainer, int width, int height, int verticalPos, String placement, String adType, String appId, String unitId, AdLoader.AdListener listener) {

        this.listener = listener != null ? listener : AdHelper.getDefaultListener();
        // The banner path is the only one that rejects a null container, and it does so before any
        // other check.
        if (bannerContainer == null){
            AdHelper.log(activity, "loadBannerAd parent view is null " + adType);
            this.listener.onAdFailed(adType, -1, "parent view is null");

        }else if(this.skipForVip && LoginHelper.isVip(activity)){
            AdHelper.log(activity, "loadBannerAd user is vip " + adType);
            this.listener.onAdFailed(adType, -1, "user is vip");

        }else if(DebugUtils.isDestroyed(activity)){
            AdHelper.log(activity, "loadBannerAd activity is destroyed " + adType);
            this.listener.onAdFailed(adType, -1, "activity is destroyed");
        }else if(AgreementUtils.getState(activity) != 1){
            AdHelper.log(activity, "loadBannerAd policy is not allow " + adType);
            this.listener.onAdFailed(adType, -1, "policy is not allow");
        }else if(!AppStateUtils.isShowAd(activity)){
            AdHelper.log(activity, "loadBannerAd show ad is 0 " + adType);
            this.listener.onAdFailed(adType, -1, "show ad is 0");
        }else if(TextUtils.isEmpty(adType)){
            AdHelper.log(activity, "loadBannerAd adBaseType is null " + adType);
            this.listener.onAdFailed(adType, -1, "adBaseType is null");
        }else if(this.isExcludedType(adType)){
            AdHelper.log(activity, "loadBannerAd is in exclude list " + adType);
            this.listener.onAdFailed(adType, -1, "is exclude list");
            // On retry, the style value goes back through loadBannerAdWithSize in its style
            // position.
            if(this.retry){
                AdHelper.log(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadBannerAdWithSize(activity, bannerContainer, width, height, verticalPos, placement, this.listener);
            }

        }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
            AdHelper.log(activity, "loadBannerAd adBase is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadBannerAd adBase is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadBannerAdWithSize(activity, bannerContainer, width, height, verticalPos, placement, this.listener);
            }

        }else if(TextUtils.isEmpty(unitId)){
            AdHelper.log(activity, "loadBannerAd unitId is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadBannerAd unitId is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadBannerAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadBannerAdWithSize(activity, bannerContainer, width, height, verticalPos, placement, this.listener);
            }

        }else{
            if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                // The task keeps the container so that BannerAdListener can retry with it, or
                // remove the view when the ad closes.
                this.adBase.init(activity, adType, appId, new BannerAdTask(this, activity, bannerContainer, width, height, verticalPos, placement, adType, appId, unitId));
            }

        }
    }

    public void loadInterstitialAdDefault(Activity activity, AdListener listener){
        // Defaults to not showing on load success and an empty placement.
        this.loadInterstitialAdOfType(activity, false, "", listener);
    }

    public void loadInterstitialAdOfType(Activity activity, boolean showWithLoadSuccess, String placement, AdLoader.AdListener listener){
        // Same reuse rule as the splash path, checked against the interstitial kind.
        String adType = this.adBase != null && this.adBase.isAdTypeAvailable(activity, "interstitial_ad") && !this.isExcludedType(this.adBase.getAdBaseType())?this.adBase.getAdBaseType():AdHelper.selectAdBaseType(activity, "interstitial_ad", this.excludedTypes);
        this.loadInterstitialAdWithUnit(activity, showWithLoadSuccess, placement, adType, listener);
    }

    public void loadInterstitialAdWithUnit(Activity activity, boolean showWithLoadSuccess, String placement, String adType, AdLoader.AdListener listener){
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getInterstitialUnitId(activity, placement, adType);
        this.loadInterstitialAdWithIds(activity, showWithLoadSuccess, placement, adType, appId, unitId, listener);
    }

    /**
     * Unlike the other kinds, this path is gated first by a time interval kept in stored
     * preferences, and only then by the usual check chain.
     */
    public void loadInterstitialAdWithIds(Activity activity, boolean showWithLoadSuccess, String placement, String adType, String appId, String unitId, AdListener listener) {
        this.listener = listener != null?listener:AdHelper.getDefaultListener();
        // Skip when the last interstitial was shown within the configured interval
        if(PrefsUtils.getLong(activity, "interstitial_ad_last_show_time", 0) + PrefsUtils.getLong(activity, "interstitial_ad_interval_time", 10000) > System.currentTimeMillis()){
            AdHelper.log(activity, "loadInterstitialAd interval time is to short " + adType);
            this.listener.onAdFailed(adType, -1, "interval time is to short");
        }else{
            // The timestamp is written before the VIP, agreement and other checks. It is therefore
            // recorded even when one of those checks then rejects the load.
            PrefsUtils.putLong(activity, "interstitial_ad_last_show_time", System.currentTimeMillis());
            if(this.skipForVip && LoginHelper.isVip(activity)){
                AdHelper.log(activity, "loadInterstitialAd user is vip " + adType);
                this.listener.onAdFailed(adType, -1, "user is vip");
            }else if(DebugUtils.isDestroyed(activity)){
                AdHelper.log(activity, "loadInterstitialAd activity is destroyed " + adType);
                this.listener.onAdFailed(adType, -1, "activity is destroyed");
            }else if(AgreementUtils.getState(activity) != 1){
                AdHelper.log(activity, "loadInterstitialAd policy is not allow " + adType);
                this.listener.onAdFailed(adType, -1, "policy is not allow");
            }else if(!AppStateUtils.isShowAd(activity)){
                AdHelper.log(activity, "loadInterstitialAd show ad is 0 " + adType);
                this.listener.onAdFailed(adType, -1, "show ad is 0");
            }else if(TextUtils.isEmpty(adType)){
                AdHelper.log(activity, "loadInterstitialAd adBaseType is null " + adType);
                this.listener.onAdFailed(adType, -1, "adBaseType is null");
            }else if(this.isExcludedType(adType)){
                AdHelper.log(activity, "loadInterstitialAd is in exclude list " + adType);
                this.listener.onAdFailed(adType, -1, "is exclude list");
                if(this.retry){
                    AdHelper.log(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adType);
                    // Retries go through loadInterstitialAdOfType, so they enter this method
                    // again, interval check included.
                    this.addExcludedTypes(adType).loadInterstitialAdOfType(activity, showWithLoadSuccess, placement, this.listener);
                }

            }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
                AdHelper.log(activity, "loadInterstitialAd adBase is null " + adType);
                this.listener.onAdFailed(adType, -1, "loadInterstitialAd adBase is null " + adType);
                if(this.retry){
                    AdHelper.log(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adType);
                    this.addExcludedTypes(adType).loadInterstitialAdOfType(activity, showWithLoadSuccess, placement, this.listener);
                }

            }else if(TextUtils.isEmpty(unitId)){
                AdHelper.log(activity, "loadInterstitialAd unitId is null " + adType);
                this.listener.onAdFailed(adType, -1, "loadInterstitialAd unitId is null " + adType);
                if(this.retry){
                    AdHelper.log(activity, "loadInterstitialAd ready to retry, excludeAdBaseType " + adType);
                    this.addExcludedTypes(adType).loadInterstitialAdOfType(activity, showWithLoadSuccess, placement, this.listener);
                }

            }else{
                if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                    // Here showWithLoadSuccess is stored in the task's autoShow field and passed
                    // to the base when the task runs.
                    this.adBase.init(activity, adType, appId, new InterstitialAdTask(this, activity, showWithLoadSuccess, placement, adType, appId, unitId));
                }

            }
        }
    }

    public void loadInterstitialFullAdDefault(Activity activity, AdLoader.AdListener listener){
        // Defaults to not showing on load success and an empty placement.
        this.loadInterstitialFullAdOfType(activity, false, "", listener);
    }

    public void loadInterstitialFullAdOfType(Activity activity, boolean showWithLoadSuccess, String placement, AdLoader.AdListener listener){
        // Same reuse rule as the splash path, checked against the full-screen interstitial kind.
        String adType = this.adBase != null && this.adBase.isAdTypeAvailable(activity, "interstitial_full_ad") && !this.isExcludedType(this.adBase.getAdBaseType())?this.adBase.getAdBaseType():AdHelper.selectAdBaseType(activity, "interstitial_full_ad", this.excludedTypes);
        this.loadInterstitialFullAdWithUnit(activity, showWithLoadSuccess, placement, adType, listener);
    }

    public void loadInterstitialFullAdWithUnit(Activity activity, boolean showWithLoadSuccess, String placement, String adType, AdLoader.AdListener listener){
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getInterstitialFullUnitId(activity, placement, adType);
        this.loadInterstitialFullAdWithIds(activity, showWithLoadSuccess, placement, adType, appId, unitId, listener);
    }

    public void loadInterstitialFullAdWithIds(Activity activity, boolean showWithLoadSuccess, String placement, String adType, String appId, String unitId, AdListener listener){
        this.listener = listener != null?listener:AdHelper.getDefaultListener();
        // When the stored flag equals "1", the call is handed entirely to the plain interstitial
        // path. That path selects its own type and unit ids, ignores the adType, appId and unitId
        // passed here, and applies its own interval check.
        if(TextUtils.equals(SpUtils.getString(activity, "interstitial_as_full"), "1")){
            AdHelper.log(activity, "loadInterstitialFullAd use interstitial as full " + adType);
            this.loadInterstitialAdOfType(activity, showWithLoadSuccess, placement, this.listener);
        }else if(this.skipForVip && LoginHelper.isVip(activity)){
            AdHelper.log(activity, "loadInterstitialFullAd user is vip " + adType);
            this.listener.onAdFailed(adType, -1, "user is vip");
        }else if(DebugUtils.isDestroyed(activity)){
            AdHelper.log(activity, "loadInterstitialFullAd activity is destroyed " + adType);
            this.listener.onAdFailed(adType, -1, "activity is destroyed");
        }else if(AgreementUtils.getState(activity) != 1){
            AdHelper.log(activity, "loadInterstitialFullAd policy is not allow " + adType);
            this.listener.onAdFailed(adType, -1, "policy is not allow");
        }else if(!AppStateUtils.isShowAd(activity)){
            AdHelper.log(activity, "loadInterstitialFullAd show ad is 0 " + adType);
            this.listener.onAdFailed(adType, -1, "show ad is 0");
        }else if(TextUtils.isEmpty(adType)){
            AdHelper.log(activity, "loadInterstitialFullAd adBaseType is null " + adType);
            this.listener.onAdFailed(adType, -1, "adBaseType is null");
        }else if(this.isExcludedType(adType)){
            AdHelper.log(activity, "loadInterstitialFullAd is in exclude list " + adType);
            this.listener.onAdFailed(adType, -1, "is exclude list");
            if(this.retry){
                AdHelper.log(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adType);
                // The retry goes through loadInterstitialFullAdOfType, which reaches this method
                // again and checks the delegation flag again.
                this.addExcludedTypes(adType).loadInterstitialFullAdOfType(activity, showWithLoadSuccess, placement, this.listener);
            }

        }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
            AdHelper.log(activity, "loadInterstitialFullAd adBase is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadInterstitialFullAd adBase is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadInterstitialFullAdOfType(activity, showWithLoadSuccess, placement, this.listener);
            }

        }else if(TextUtils.isEmpty(unitId)){
            AdHelper.log(activity, "loadInterstitialFullAd unitId is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadInterstitialFullAd unitId is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadInterstitialFullAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadInterstitialFullAdOfType(activity, showWithLoadSuccess, placement, this.listener);
            }

        }else{
            if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                // Here showWithLoadSuccess is stored in the task's autoShow field.
                this.adBase.init(activity, adType, appId, new InterstitialFullAdTask(this, activity, showWithLoadSuccess, placement, adType, appId, unitId));
            }

        }
    }

    public void loadNativeAdDefault(Activity activity, ViewGroup nativeContainer, AdListener listener) {
        // Passes -1 for width, height and style and an empty placement.
        this.loadNativeAdWithSize(activity, nativeContainer, -1, -1, -1, "", listener);
    }

    public void loadNativeAdWithSize(Activity activity, ViewGroup nativeContainer, int width, int height, int style, String placement, AdLoader.AdListener listener) {
        // Like the banner path, native selection never reuses the held base's type.
        String adType = AdHelper.selectAdBaseType(activity, "native_ad", this.excludedTypes);
        this.loadNativeAdOfType(activity, nativeContainer, width, height, style, placement, adType, listener);
    }

    public void loadNativeAdOfType(Activity activity, ViewGroup nativeContainer, int width, int height, int style, String placement, String adType, AdLoader.AdListener listener) {
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getNativeUnitId(activity, placement, adType);
        this.loadNativeAdWithIds(activity, nativeContainer, width, height, style, placement, adType, appId, unitId, listener);
    }

    /**
     * Unlike the banner path, there is no null-container check here. The container goes to the
     * task as it is.
     */
    public void loadNativeAdWithIds(Activity activity, ViewGroup nativeContainer, int width, int height, int style, String placement, String adType, String appId, String unitId, AdLoader.AdListener listener) {

        this.listener = listener != null ? listener : AdHelper.getDefaultListener();
        if(this.skipForVip && LoginHelper.isVip(activity)){
            AdHelper.log(activity, "loadNativeAd user is vip " + adType);
            this.listener.onAdFailed(adType, -1, "user is vip");

        }else if(DebugUtils.isDestroyed(activity)){
            AdHelper.log(activity, "loadNativeAd activity is destroyed " + adType);
            this.listener.onAdFailed(adType, -1, "activity is destroyed");
        }else if(AgreementUtils.getState(activity) != 1){
            AdHelper.log(activity, "loadNativeAd policy is not allow " + adType);
            this.listener.onAdFailed(adType, -1, "policy is not allow");
        }else if(!AppStateUtils.isShowAd(activity)){
            AdHelper.log(activity, "loadNativeAd show ad is 0 " + adType);
            this.listener.onAdFailed(adType, -1, "show ad is 0");
        }else if(TextUtils.isEmpty(adType)){
            AdHelper.log(activity, "loadNativeAd adBaseType is null " + adType);
            this.listener.onAdFailed(adType, -1, "adBaseType is null");
        }else if(this.isExcludedType(adType)){
            AdHelper.log(activity, "loadNativeAd is in exclude list " + adType);
            this.listener.onAdFailed(adType, -1, "is exclude list");
            if(this.retry){
                AdHelper.log(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadNativeAdWithSize(activity, nativeContainer, width, height, style, placement, this.listener);
            }

        }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
            AdHelper.log(activity, "loadNativeAd adBase is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadNativeAd adBase is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadNativeAdWithSize(activity, nativeContainer, width, height, style, placement, this.listener);
            }

        }else if(TextUtils.isEmpty(unitId)){
            AdHelper.log(activity, "loadNativeAd unitId is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadNativeAd unitId is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadNativeAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadNativeAdWithSize(activity, nativeContainer, width, height, style, placement, this.listener);
            }

        }else{
            if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                // The task keeps the container so that NativeAdListener can retry with it, or
                // remove the view when the ad closes.
                this.adBase.init(activity, adType, appId, new NativeAdTask(this, activity, nativeContainer, width, height, style, placement, adType, appId, unitId));
            }

        }
    }

    public void loadRewardAdDefault(Activity activity, AdLoader.AdListener listener){
        // Default reward values: name "no_ad", count 100, no server verification, empty placement.
        this.loadRewardAdOfType(activity, "no_ad", 100.0F, false, "", listener);
    }

    public void loadRewardAdOfType(Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, AdLoader.AdListener listener){
        // Same reuse rule as the splash path, checked against the reward kind.
        String adType = this.adBase != null && this.adBase.isAdTypeAvailable(activity, "reward_ad") && !this.isExcludedType(this.adBase.getAdBaseType())?this.adBase.getAdBaseType():AdHelper.selectAdBaseType(activity, "reward_ad", this.excludedTypes);
        this.loadRewardAdWithUnit(activity, rewardName, rewardCount, serverVerify, placement, adType, listener);
    }

    public void loadRewardAdWithUnit(Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, String adType, AdLoader.AdListener listener){
        String appId = AdHelper.getAppId(activity, adType);
        String unitId = AdHelper.getRewardUnitId(activity, placement, adType);
        this.loadRewardAdWithIds(activity, rewardName, rewardCount, serverVerify, placement, adType, appId, unitId, listener);
    }

    /**
     * There is no VIP check on this path, so setSkipForVip has no effect on reward loads.
     * Destroyed activity, agreement and show-ad gates still apply.
     */
    public void loadRewardAdWithIds(Activity activity, String rewardName, float rewardCount, boolean serverVerify, String placement, String adType, String appId, String unitId, AdLoader.AdListener listener){
        this.listener = listener != null?listener:AdHelper.getDefaultListener();
        if(DebugUtils.isDestroyed(activity)){
            AdHelper.log(activity, "loadRewardAd activity is destroyed " + adType);
            this.listener.onAdFailed(adType, -1, "activity is destroyed");
        }else if(AgreementUtils.getState(activity) != 1){
            AdHelper.log(activity, "loadRewardAd policy is not allow " + adType);
            this.listener.onAdFailed(adType, -1, "policy is not allow");
        }else if(!AppStateUtils.isShowAd(activity)){
            AdHelper.log(activity, "loadRewardAd show ad is 0 " + adType);
            this.listener.onAdFailed(adType, -1, "show ad is 0");
        }else if(TextUtils.isEmpty(adType)){
            AdHelper.log(activity, "loadRewardAd adBaseType is null " + adType);
            this.listener.onAdFailed(adType, -1, "adBaseType is null");
        }else if(this.isExcludedType(adType)){
            AdHelper.log(activity, "loadRewardAd is in exclude list " + adType);
            this.listener.onAdFailed(adType, -1, "is exclude list");
            if(this.retry){
                AdHelper.log(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadRewardAdOfType(activity, rewardName, rewardCount, serverVerify, placement, this.listener);
            }

        }else if((this.adBase = this.obtainAdBase(activity, adType)) == null){
            AdHelper.log(activity, "loadRewardAd adBase is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadRewardAd adBase is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadRewardAdOfType(activity, rewardName, rewardCount, serverVerify, placement, this.listener);
            }

        }else if(TextUtils.isEmpty(unitId)){
            AdHelper.log(activity, "loadRewardAd unitId is null " + adType);
            this.listener.onAdFailed(adType, -1, "loadRewardAd unitId is null " + adType);
            if(this.retry){
                AdHelper.log(activity, "loadRewardAd ready to retry, excludeAdBaseType " + adType);
                this.addExcludedTypes(adType).loadRewardAdOfType(activity, rewardName, rewardCount, serverVerify, placement, this.listener);
            }

        }else{
            if(this.adBase != null && unitId != null && !TextUtils.isEmpty(unitId)){
                // The reward name, count and verification flag are carried in the task so that
                // RewardAdListener can repeat the load with the same values on retry.
                this.adBase.init(activity, adType, appId, new RewardAdTask(this, activity, rewardName, rewardCount, serverVerify, placement, adType, appId, unitId));
            }

        }
    }

    /**
     * Returns the held base when it already has the class that matches the type, and a new
     * instance otherwise. It returns null for an unknown type or a disabled platform. For example,
     * "gdt" with a CsjAd held gives a new GdtAd, while "CSJ" with a CsjAd held returns that same
     * object.
     */
    public AdBase obtainAdBase(Activity activity, String adType){
        return PLATFORM_CSJ.equalsIgnoreCase(adType) && AdHelper.isAdBaseEnabled(adType)?(this.adBase instanceof CsjAd?this.adBase:new CsjAd()):(PLATFORM_GDT.equalsIgnoreCase(adType) && AdHelper.isAdBaseEnabled(adType)?(this.adBase instanceof GdtAd?this.adBase:new GdtAd()):(PLATFORM_HUAWEI.equalsIgnoreCase(adType) && AdHelper.isAdBaseEnabled(adType)?(this.adBase instanceof HuaweiAd?this.adBase:new HuaweiAd()):(PLATFORM_ADMOB.equalsIgnoreCase(adType) && AdHelper.isAdBaseEnabled(adType)?(this.adBase instanceof AdMobAd?this.adBase:new AdMobAd()):null)));
    }

    /**
     * Acts on whichever base is held now, possibly one created by a later load. Does nothing when
     * no base is held.
     */
    public void pauseAd(){
        if(this.adBase != null){
            this.adBase.pause();
        }

    }

    public void resumeAd(){
        if(this.adBase != null){
            this.adBase.resume();
        }

    }

    /**
     * The setters return this so they can be chained. They take effect for loads started after the
     * call, and for retries that read the flag when they fire.
     */
    public AdLoader setRetry(boolean retry){
        this.retry = retry;
        return this;
    }

    /**
     * Checked when an ad closes, not when it loads, so changing it between the two affects the
     * current banner or native ad.
     */
    public AdLoader setCloseRemoveView(boolean closeRemoveView) {
        this.closeRemoveView = closeRemoveView;
        return this;
    }

    /**
     * Turning this off lets VIP users through the VIP gate. The reward path ignores it in either
     * case.
     */
    public AdLoader setSkipForVip(boolean skipForVip) {
        this.skipForVip = skipForVip;
        return this;
    }

    public AdBase getAdBase(){
        return this.adBase;
    }

    /**
     * Returns "" when no base is held or the base's class is not one of the four listed.
     */
    public String getAdBaseName(){
        return this.adBase != null && this.adBase instanceof CsjAd?PLATFORM_CSJ:(this.adBase != null && this.adBase instanceof GdtAd?PLATFORM_GDT:(this.adBase != null && this.adBase instanceof AdMobAd?PLATFORM_ADMOB:(this.adBase != null && this.adBase instanceof HuaweiAd?PLATFORM_HUAWEI:"")));
    }

    public void destroyAd(){
        if(this.adBase != null){
            this.adBase.destroy();
        }

    }

    /**
     * A null or empty array changes nothing, and duplicates are skipped, so the list holds each
     * type once. Returns this so a load call can follow directly.
     */
    public AdLoader addExcludedTypes(String... types){
        if(types != null && types.length > 0) {
            for (String adType : types) {
                if (this.excludedTypes != null && !this.excludedTypes.contains(adType)) {
                    this.excludedTypes.add(adType);
                }
            }
        }
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes to it alter which types later
     * loads exclude.
     */
    public List<String> getExcludedTypes() {
        return excludedTypes;
    }

    /**
     * A null or empty type is never reported as excluded.
     */
    public boolean isExcludedType(String adType){
        return !TextUtils.isEmpty(adType) && this.excludedTypes != null?this.excludedTypes.contains(adType):false;
    }

    /**
     * Returns false when no base is held. Otherwise the held base decides for the given kind name,
     * such as "reward_ad".
     */
    public boolean isAdReady(Context context, String adType){
        return this.adBase != null && this.adBase.isAdTypeAvailable(context, adType);
    }

    /**
     * Used both for the caller's listener and for the internal per-kind wrappers. adBaseType
     * carries a platform name, and failures raised inside the loader use error code -1.
     */
    public interface AdListener {
        /**
         * 广告被点击时
         */
        void onAdClicked(String adBaseType);

        /**
         * 广告被加载成功时
         */
        void onAdLoaded(String adBaseType);

        /**
         * 广告被加载失败时
         */
        void onAdFailed(String adBaseType, int errorCode, String errorMsg);

        /**
         * 广告被开始播放时
         */
        void onAdStarted(String adBaseType);

        /**
         * 广告被渲染成功时
         */
        void onRenderSuccess(String adBaseType, View adView);

        /**
         * 广告被打开时
         */
        void onAdOpened(String adBaseType);

        /**
         * 激励广告类型提供奖励时
         */
        void onReward(String adBaseType, String rewardName, float rewardCount);

        /**
         * 广告被关闭时
         */
        void onAdClosed(String adBaseType);
    }

    /**
     * Each implementation captures one load request. Its run reads loader.adBase when it executes
     * and starts the load on that base.
     */
    public interface AdTask {
        void run();
    }
}
