/*
 * Both lookups call Resources.getIdentifier in the app's own package, one with resource type "id"
 * and one with "drawable"; a name missing from that type gives 0.
 */
package cn.drabevex.easyandroid.util.res;

import android.content.Context;

/**
 * Looks up resources by name; 0 when there is none. "Layout" ids name views (R.id), as the
 * callers find views with them.
 */
public class ResourceUtils {

    public static int getLayoutResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
