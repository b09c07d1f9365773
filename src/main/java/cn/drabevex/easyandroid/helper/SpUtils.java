package cn.drabevex.easyandroid.helper;

import android.content.Context;

/**
 * Reads the settings the backend sent (see LaunchHelper); "" when a setting is missing.
 */
public class SpUtils {

    public static String getString(Context context, String key) {
        return PrefsUtils.getString(context, key, "");
    }

    public static String getSecret(Context context, String key) {
        return getString(context, key);
    }
}
