package cn.drabevex.easyandroid.easyjni;

/**
 * Stand-in for the native "easyjni" library, which is not part of this build. It decrypts
 * nothing: "" stays "", and any other text gives null.
 */
public class EasyJinUtils {

    public static String aesDecrypt(String text) {
        return text == null || text.isEmpty() ? "" : null;
    }
}
