package cn.drabevex.easyandroid.tools.miniprogram;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.SpUtils;

/**
 * Opens a page of the app's WeChat mini program (the "weixin_mini_program_id" setting) in WeChat.
 */
public class MiniProgramUtils {

    public static void open(Activity activity, String path) {
        Uri uri = Uri.parse("weixin://dl/business/").buildUpon()
                .appendQueryParameter("appid", SpUtils.getString(activity, "weixin_mini_program_id"))
                .appendQueryParameter("path", path).build();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (RuntimeException e) {
            LogUtils.error(e, "WeChat is not installed");
        }
    }
}
