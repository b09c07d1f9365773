/*
 * Reads go through getAll, so a value is found whatever type it was stored as. Writes use apply,
 * which commits in the background without blocking the caller.
 */
package cn.drabevex.easyandroid.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one key/value store: its own state and the settings the backend sends. Numbers may be
 * stored as text (settings arrive as strings), and are read back as numbers.
 */
public class PrefsUtils {

    public static SharedPreferences prefs(Context context) {
        // Using the application context keeps the store from holding on to any Activity passed in.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key, String defValue) {
        // Reading through getAll avoids the ClassCastException that getString throws for a value
        // that is not a string.
        Object value = prefs(context).getAll().get(key);
        return value == null ? defValue : value.toString();
    }

    public static int getInt(Context context, String key, int defValue) {
        // This is a narrowing cast, so a long beyond int range wraps: 4294967297 becomes 1.
        return (int) getLong(context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        Object value = prefs(context).getAll().get(key);
        // A stored Float or Double is truncated by longValue, so 4.9 reads as 4.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            // Example: a stored " 42 " reads as 42, while "4.5" or "abc" fails to parse and gives
            // defValue.
            return value == null ? defValue : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
