package cn.drabevex.easyandroid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.helper.IntentUtils;

/**
 * Shows the web page of its "url" argument.
 */
public class EasyWebFragment extends EasyFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(IntentUtils.getString(getArguments(), "url", ""));
        return webView;
    }
}
