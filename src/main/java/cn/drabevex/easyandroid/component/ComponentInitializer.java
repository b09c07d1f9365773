/*
 * init only writes one debug log line under the easyandroid tag and does not use the context.
 */
package cn.drabevex.easyandroid.component;

import android.content.Context;

import cn.drabevex.easyandroid.helper.LogUtils;

/**
 * Starts the component SDK after consent. No such SDK is part of this build: the start is logged.
 */
public class ComponentInitializer {

    public static void init(Context context) {
        LogUtils.log("component init");
    }
}
