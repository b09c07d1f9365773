/*
 * Drives one interstitial load per screen from setupRootView and relays the screen's lifecycle to
 * the loader.
 */
package cn.drabevex.adplus;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * A screen that shows one interstitial ad once it is set up (the home screen's base). Its
 * AdLoader follows the screen's pause, resume and destroy.
 */
public class AdPlusInterstitialActivity extends EasyActivity {
    protected final AdLoader adLoader = new AdLoader();

    @Override
    public void setupRootView(int rootViewId) {
        super.setupRootView(rootViewId);
        // Runs after the base has set up the root view, with autoShow true, an empty placement (so
        // the plain unit-id key is read) and a null listener.
        adLoader.loadInterstitialAdOfType(this, true, "", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adLoader.pauseAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adLoader.resumeAd();
    }

    @Override
    protected void onDestroy() {
        // Releases the ad before the base activity tears down.
        adLoader.destroyAd();
        super.onDestroy();
    }
}
