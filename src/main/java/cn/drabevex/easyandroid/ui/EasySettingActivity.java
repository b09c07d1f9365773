package cn.drabevex.easyandroid.ui;

import android.os.Bundle;
import android.view.View;

import cn.drabevex.android.R;
import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The settings screen: the user's account, feedback, and log out while someone is logged in.
 */
public class EasySettingActivity extends EasyActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_setting_activity);
        TitleBar titleBar = ViewUtils.findView(activity, R.id.titlebar);
        titleBar.setTitle(R.string.setting_title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        ViewUtils.setOnClickListener(activity, R.id.setting_user, this);
        ViewUtils.setOnClickListener(activity, R.id.setting_feedback, this);
        ViewUtils.setOnClickListener(activity, R.id.setting_logout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewUtils.setVisible(activity, R.id.setting_logout, LoginHelper.getLoginUser(activity, false) != null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.setting_user) {
            EasyTypeAction.startAction(activity, getString(R.string.setting_user), "class", "cn.drabevex.dict.chengyucaicai.ui.UserActivity");
        }
        if (v.getId() == R.id.setting_feedback) {
            EasyTypeAction.startAction(activity, getString(R.string.setting_feedback), "class", "cn.drabevex.android.feedback.FeedbackActivity");
        }
        if (v.getId() == R.id.setting_logout) {
            // The home and user screens act on restart_app when they are resumed.
            LoginHelper.clearLogin(activity);
            PrefsUtils.putInt(activity, "restart_app", 1);
            finish();
        }
    }
}
