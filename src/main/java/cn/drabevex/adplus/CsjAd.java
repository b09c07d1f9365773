/*
 * Fixes AdBase's type to AdLoader.PLATFORM_CSJ; all loading and lifecycle behaviour is inherited.
 */
package cn.drabevex.adplus;

/**
 * The CSJ ad network.
 */
public class CsjAd extends AdBase {

    public CsjAd() {
        super(AdLoader.PLATFORM_CSJ);
    }
}
