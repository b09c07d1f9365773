/*
 * Reads from an Intent or a Bundle while tolerating null: a null container yields the default
 * value.
 */
package cn.drabevex.easyandroid.helper;

import android.content.Intent;
import android.os.Bundle;

public class IntentUtils {

    public static boolean hasExtra(Intent intent, String key) {
        return intent != null && intent.hasExtra(key);
    }

    public static String getStringExtra(Intent intent, String key, String defValue) {
        return intent == null ? defValue : getString(intent.getExtras(), key, defValue);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
    }

    public static String getString(Bundle bundle, String key, String defValue) {
        Object value = bundle == null ? null : bundle.get(key);
        // Any stored type is converted with toString, so an int extra of 5 reads as "5". Only a
        // missing or null value gives the default.
        return value == null ? defValue : value.toString();
    }
}
