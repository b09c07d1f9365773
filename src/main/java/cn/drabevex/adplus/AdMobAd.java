/*
 * Fixes AdBase's type to AdLoader.PLATFORM_ADMOB; all loading and lifecycle behaviour is
 * inherited.
 */
package cn.drabevex.adplus;

/**
 * The ADMOB ad network.
 */
public class AdMobAd extends AdBase {

    public AdMobAd() {
        super(AdLoader.PLATFORM_ADMOB);
    }
}
