/*
 * isAvailable checks for the HMS Core package through the package manager; getAuthService returns
 * a new HuaweiIdAuthService on every call.
 */
package cn.drabevex.easyandroid.vendor;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Huawei ID sign-in.
 */
public class HuaweiUtils {

    /**
     * Whether the Huawei ID service (HMS Core, package com.huawei.hwid) is installed on the device.
     * The method takes no context, so the application's is asked of the running app.
     */
    public static boolean isAvailable() {
        try {
            // Reaches the running Application through ActivityThread.currentApplication by
            // reflection. Any failure there lands in the catch and gives false.
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            // getPackageInfo throws NameNotFoundException when the package is absent, which the
            // catch turns into false.
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static HuaweiIdAuthService getAuthService(Activity activity) {
        return new HuaweiIdAuthService();
    }
}
