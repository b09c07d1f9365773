/*
 * Builds a WebView in code, watches its navigation for the login callback, and loads the url
 * argument. Every other page simply loads inside the view.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.easyandroid.helper.IntentUtils;

/**
 * Shows the web page of its "url" argument. A page that ends a login goes to
 * easyweb://login?token=..: the token is kept and the screen closes with RESULT_OK.
 */
public class EasyWebFragment extends EasyFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any other URL loads in this WebView, because returning false lets the navigation
                // proceed.
                if (!url.startsWith("easyweb://login?")) {
                    return false;
                }
                // A callback without a token parameter passes null to saveToken.
                LoginHelper.saveToken(activity, Uri.parse(url).getQueryParameter("token"));
                // RESULT_OK goes back to whoever started the host screen for a result, for example
                // through EasyTypeAction.startForResult.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return true;
            }
        });
        // JavaScript is turned on before loading, so the page's scripts run from the start.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(IntentUtils.getString(getArguments(), "url", ""));
        return webView;
    }
}
