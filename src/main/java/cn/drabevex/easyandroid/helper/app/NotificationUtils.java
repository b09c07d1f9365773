package cn.drabevex.easyandroid.helper.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    /**
     * Whether the app may post notifications; with a channel id, also whether that channel is on.
     */
    public static boolean isEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (channelId == null) {
            return true;
        }
        NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static void createChannel(Context context, String channelId, String name) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
