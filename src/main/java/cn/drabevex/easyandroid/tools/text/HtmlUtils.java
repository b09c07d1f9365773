package cn.drabevex.easyandroid.tools.text;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    public static Spanned fromHtml(Context context, String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
