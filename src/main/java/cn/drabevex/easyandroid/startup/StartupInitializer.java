package cn.drabevex.easyandroid.startup;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;

/**
 * Starts the startup SDK after consent. No such SDK is part of this build: the start is logged.
 */
public class StartupInitializer {

    public static void init(Context context) {
        LogUtils.log("startup init");
    }
}
