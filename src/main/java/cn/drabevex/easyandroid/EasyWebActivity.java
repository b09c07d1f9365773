/*
 * Builds the web screen from its launch Intent. The title extra labels the bar and the back action
 * closes the screen. The url extra is passed to a new EasyWebFragment as its "url" argument.
 */
package cn.drabevex.easyandroid;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.helper.IntentUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The in-app web screen: a title bar over an EasyWebFragment showing the "url" extra.
 */
public class EasyWebActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_web_activity);
        TitleBar titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setTitle(IntentUtils.getStringExtra(getIntent(), "title", ""));
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        // commitNowAllowingStateLoss adds the fragment synchronously, so it exists when onCreate
        // returns. A missing url extra passes an empty string.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.easy_web_content, new EasyWebFragment().putArgument("url", IntentUtils.getStringExtra(getIntent(), "url", "")))
                .commitNowAllowingStateLoss();
    }
}
