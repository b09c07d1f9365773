package cn.drabevex.easyandroid.helper.app;

import android.content.Context;
import android.text.TextUtils;

import cn.drabevex.android.signature.AppSignatureUtils;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.helper.SpUtils;

public class SignatureUtils {

    /**
     * True when the app reports a signing certificate and it is the one the "app_signature"
     * setting holds (encrypted). An empty signature is never valid.
     */
    public static boolean isValid(Context context) {
        String signature = AppSignatureUtils.getSignature(context);
        return !TextUtils.isEmpty(signature) && signature.equalsIgnoreCase(EasyJinUtils.aesDecrypt(SpUtils.getString(context, "app_signature")));
    }
}
