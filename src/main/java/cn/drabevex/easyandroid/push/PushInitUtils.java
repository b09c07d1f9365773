package cn.drabevex.easyandroid.push;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;

/**
 * Starts the push SDK after consent. No such SDK is part of this build: the start is logged.
 */
public class PushInitUtils {

    public static void init(Context context) {
        LogUtils.log("push init");
    }
}
