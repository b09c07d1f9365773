package cn.drabevex.adplus;

/**
 * TODO(ads issue).
 */
public class GdtAd extends AdBase {
}
