/*
 * Writes debug and error lines to Logcat under one tag. Appending "" turns a null message into the
 * text "null".
 */
package cn.drabevex.easyandroid.helper;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "easyandroid";

    public static void log(String message) {
        Log.d(TAG, message + "");
    }

    public static void error(Throwable t, String message) {
        Log.e(TAG, message + "", t);
    }
}
