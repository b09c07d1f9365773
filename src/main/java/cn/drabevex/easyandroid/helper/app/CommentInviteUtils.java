package cn.drabevex.easyandroid.helper.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.helper.LogUtils;

public class CommentInviteUtils {

    /**
     * Opens the app store's page of this app.
     */
    public static void goComment(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (RuntimeException e) {
            LogUtils.error(e, "no app store");
        }
    }
}
