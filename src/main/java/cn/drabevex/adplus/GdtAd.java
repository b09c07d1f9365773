/*
 * Fixes AdBase's type to AdLoader.PLATFORM_GDT; all loading and lifecycle behaviour is inherited.
 */
package cn.drabevex.adplus;

/**
 * The GDT ad network.
 */
public class GdtAd extends AdBase {

    public GdtAd() {
        super(AdLoader.PLATFORM_GDT);
    }
}
