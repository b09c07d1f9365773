package cn.drabevex.easyandroid.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

/**
 * Small dialogs built on the spot.
 */
public class DialogUtils {

    /**
     * Shows the info with a copy button: copying puts it on the clipboard and reports what 1 with
     * the info; cancel reports what 0.
     */
    public static void showInfo(Activity activity, CharSequence info, OnResultListener<CharSequence> listener) {
        new AlertDialog.Builder(activity).setMessage(info)
                .setPositiveButton(android.R.string.copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("info", info));
                        listener.onResult(1, info);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(0, null);
                    }
                })
                .show();
    }

    public interface OnResultListener<T> {
        void onResult(int what, T extra);
    }
}
