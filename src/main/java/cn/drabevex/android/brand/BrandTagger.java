/*
 * Writes Build.BRAND to prefs under the caller's key, overwriting any earlier value, then runs the
 * optional callback on the same thread.
 */
package cn.drabevex.android.brand;

import android.content.Context;
import android.os.Build;

import cn.drabevex.easyandroid.helper.PrefsUtils;

/**
 * Tags the device with its brand under the given key, for analytics.
 */
public class BrandTagger {

    public static void tag(Context context, String key, Runnable onTagged) {
        PrefsUtils.putString(context, key, Build.BRAND);
        if (onTagged != null) {
            onTagged.run();
        }
    }

    public static void update(Context context, String key, Runnable onTagged) {
        // Identical to tag.
        tag(context, key, onTagged);
    }
}
