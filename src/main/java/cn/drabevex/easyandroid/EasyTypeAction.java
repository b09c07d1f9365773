/*
 * Turns a type, an action string and an args string into an Intent and starts it. start and
 * startAction both lead to startForResult. startForResult builds the Intent in getIntent and does
 * nothing when the type is unknown. A failed launch is logged rather than thrown.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.SimpleArrayMap;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.ShortcutParser;

/**
 * Runs a typed action: "url" opens the in-app web screen (args added to the URL's query),
 * "class" starts that activity class with the args as extras, "action" opens the URI.
 * Args are k=v pairs joined with '&'.
 */
public class EasyTypeAction {

    public static void start(Activity activity, String title, String type, String action, String args) {
        // A request code of -1 means no result is delivered back to the caller.
        startForResult(activity, title, type, action, args, -1);
    }

    public static void startAction(Activity activity, String title, String type, String action) {
        start(activity, title, type, action, "");
    }

    public static void startForResult(Activity activity, String title, String type, String action, String args, int requestCode) {
        Intent intent = getIntent(activity, title, type, action, args);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            LogUtils.error(e, "no screen for " + type + " " + action);
        }
    }

    static Intent getIntent(Activity activity, String title, String type, String action, String args) {
        SimpleArrayMap<String, String> argMap = ShortcutParser.parse(args);
        if (TextUtils.equals(type, "url")) {
            Uri.Builder url = Uri.parse(action).buildUpon();
            for (int i = 0; i < argMap.size(); i++) {
                url.appendQueryParameter(argMap.keyAt(i), argMap.valueAt(i));
            }
            return new Intent(activity, EasyWebActivity.class).putExtra("title", title).putExtra("url", url.toString());
        }
        Intent intent;
        if (TextUtils.equals(type, "class")) {
            // The class name is resolved in the caller's own package, so it must be an activity of
            // this app.
            intent = new Intent().setClassName(activity, action);
        } else if (TextUtils.equals(type, "action")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        } else {
            // Any other type, including null, yields null, and startForResult then starts nothing.
            return null;
        }
        for (int i = 0; i < argMap.size(); i++) {
            intent.putExtra(argMap.keyAt(i), argMap.valueAt(i));
        }
        // An arg named "title" is overwritten by the title parameter, because this put comes last.
        return intent.putExtra("title", title);
    }
}
