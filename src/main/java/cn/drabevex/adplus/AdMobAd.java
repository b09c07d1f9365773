package cn.drabevex.adplus;

/**
 * TODO(ads issue).
 */
public class AdMobAd extends AdBase {
}
