/*
 * Fixes AdBase's type to AdLoader.PLATFORM_HUAWEI; all loading and lifecycle behaviour is
 * inherited.
 */
package cn.drabevex.adplus;

/**
 * The HUAWEI ad network.
 */
public class HuaweiAd extends AdBase {

    public HuaweiAd() {
        super(AdLoader.PLATFORM_HUAWEI);
    }
}
