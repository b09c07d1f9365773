package cn.drabevex.easyandroid.helper.file;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folders, and their clean-up.
 */
public class CacheDirUtils {

    public static String getDiskCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getImageCacheDir(Context context) {
        return new File(context.getCacheDir(), "images").getAbsolutePath();
    }

    public static String getTempDir(Context context) {
        return new File(context.getCacheDir(), "temp").getAbsolutePath();
    }

    /**
     * Deletes the files below dir older than the given seconds; -1 deletes them all.
     */
    public static void setExpiry(Context context, String dir, long seconds) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - seconds * 1000;
        for (File file : files) {
            if (file.isDirectory()) {
                setExpiry(context, file.getAbsolutePath(), seconds);
            } else if (seconds == -1 || file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
