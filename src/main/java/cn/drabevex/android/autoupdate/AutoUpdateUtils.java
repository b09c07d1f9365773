/*
 * Posts the base params to the version endpoint and compares the server's version code in the
 * reply with the installed one. Only a newer code builds and shows a dialog from versionName,
 * content and downloadUrl. All work after the request happens inside the subscriber, and the
 * dialog is skipped once the activity is destroyed.
 */
package cn.drabevex.android.autoupdate;

import androidx.fragment.app.FragmentActivity;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.helper.app.AppVersionUtils;
import cn.drabevex.easyandroid.helper.app.DebugUtils;
import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Asks the backend for the latest version (/api/app/version: data = {versionCode, versionName,
 * downloadUrl, content}); a version code newer than the app's is offered in a dialog whose button
 * opens its download URL. Same or older shows nothing.
 */
public class AutoUpdateUtils {

    public static void check(FragmentActivity activity, boolean manual) {
        EasyHttp.post(activity).params(ShortcutParser.getBaseParams(activity)).url("/api/app/version").observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject json) throws Throwable {
                JsonElement data = json.get("data");
                // Any nonzero code, missing or non-object data, or an activity destroyed while the
                // request ran ends the check silently.
                if (json.get("code").getAsInt() != 0 || data == null || !data.isJsonObject() || DebugUtils.isDestroyed(activity)) {
                    return;
                }
                JsonObject version = data.getAsJsonObject();
                // Compared as longs: server 12 against installed 12 shows nothing, while server 13
                // shows the dialog.
                if (version.get("versionCode").getAsLong() <= AppVersionUtils.getVersionCode(activity)) {
                    return;
                }
                // The URL is resolved through EasyHttp.getUrl once, before the dialog is built,
                // and captured by the button's listener.
                String url = EasyHttp.getUrl(activity, version.get("downloadUrl").getAsString()).toString();
                EasyAlertDialogFragment.newInstance()
                        .setTitle(activity.getString(R.string.update_title, version.get("versionName").getAsString()))
                        .setContent(version.get("content").getAsString())
                        .setPositive(R.string.update_download, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                // Hands the resolved URL to EasyTypeAction as an "action"; the
                                // cancel button is given no listener.
                                EasyTypeAction.startAction(activity, "", "action", url);
                            }
                        })
                        .setNegative(android.R.string.cancel, null)
                        .show(activity);
            }
        });
    }
}
