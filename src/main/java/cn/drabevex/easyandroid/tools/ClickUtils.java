package cn.drabevex.easyandroid.tools;

import android.os.SystemClock;

public class ClickUtils {
    private static long lastClickTime = -1000;

    /**
     * True for a tap within half a second of the one before, which callers then drop.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
