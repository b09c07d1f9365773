package cn.drabevex.easyandroid.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void show(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        showText(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
