/*
 * init writes one log line and does nothing more; the context is not used.
 */
package cn.drabevex.easyandroid.vendor;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;

/**
 * Starts the vendor push SDK after consent. No such SDK is part of this build: the start is logged.
 */
public class PushUtils {

    public static void init(Context context) {
        LogUtils.log("vendor push init");
    }
}
