package cn.drabevex.adplus;

/**
 * TODO(ads issue).
 */
public class CsjAd extends AdBase {
}
