package cn.drabevex.adplus;

/**
 * TODO(ads issue).
 */
public class HuaweiAd extends AdBase {
}
