/*
 * Registers the app's default notification channel through NotificationUtils.
 */
package cn.drabevex.android.notification;

import android.content.Context;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.helper.app.NotificationUtils;

public class NotificationChannelUtils {

    /**
     * Creates the app's default notification channel, named after the package.
     */
    public static void create(Context context) {
        // The channel id is the package name, so code posting to this channel must use that same
        // id; only the label comes from resources.
        NotificationUtils.createChannel(context, context.getPackageName(), context.getString(R.string.notification_channel_default));
    }
}
