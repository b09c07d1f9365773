package cn.drabevex.easyandroid.vendor;

import android.app.Activity;

import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

/**
 * Huawei ID sign-in.
 */
public class HuaweiUtils {

    public static boolean isAvailable() {
        return false;
    }

    public static HuaweiIdAuthService getAuthService(Activity activity) {
        return null;
    }
}
