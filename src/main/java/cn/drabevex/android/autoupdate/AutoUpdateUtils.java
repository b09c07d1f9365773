package cn.drabevex.android.autoupdate;

import android.app.Activity;

/**
 * TODO(home issue).
 */
public class AutoUpdateUtils {

    public static void check(Activity activity, boolean manual) {
    }
}
