package cn.drabevex.easyandroid.helper.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebugUtils {

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when the context is an activity that is finishing or destroyed.
     */
    public static boolean isDestroyed(Context context) {
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
