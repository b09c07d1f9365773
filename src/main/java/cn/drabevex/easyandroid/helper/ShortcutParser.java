/*
 * Parses the k=v args strings that typed actions carry, and builds the fields sent with each
 * backend request.
 */
package cn.drabevex.easyandroid.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import cn.drabevex.easyandroid.helper.app.AppVersionUtils;
import cn.drabevex.easyandroid.util.umeng.AnalyticsUtils;

public class ShortcutParser {

    /**
     * Parses "k=v&k2=v2"; a part without '=' or with an empty key is skipped. Never null.
     */
    public static SimpleArrayMap<String, String> parse(String text) {
        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            // eq > 0 skips both a part with no '=' (index -1) and one that starts with '=', such
            // as "=x".
            if (eq > 0) {
                // Only the first '=' splits, so "a=b=c" maps a to "b=c". A repeated key keeps its
                // last value, and keys and values are trimmed but not URL-decoded.
                map.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /**
     * The fields every request to the backend carries.
     */
    public static ArrayMap<String, String> getBaseParams(Context context) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The version code is sent as decimal text, and deviceToken is passed on from the
        // analytics helper unchanged.
        params.put("pkgname", context.getPackageName());
        params.put("vercode", AppVersionUtils.getVersionCode(context) + "");
        params.put("deviceToken", AnalyticsUtils.getDeviceToken(context));
        return params;
    }
}
