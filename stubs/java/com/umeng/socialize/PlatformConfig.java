package com.umeng.socialize;

/**
 * Stand-in for the Umeng share SDK's platform settings: it keeps the QQ app id and secret that
 * the app sets.
 */
public class PlatformConfig {
    private static String qqAppId = "";
    private static String qqAppSecret = "";

    public static void setQQZone(String appId, String appSecret) {
        qqAppId = appId;
        qqAppSecret = appSecret;
    }

    public static String getQQAppId() {
        return qqAppId;
    }
}
