/*
 * Hosts a UserFragment inside user_mine_layout under a title bar with a back action, and closes
 * with a push animation. On every resume it reads the restart_app preference and finishes itself
 * when the value is 1.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.os.Bundle;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class UserActivity extends EasyActivity {
    private TitleBar titleBar;

    @Override
    public void finish() {
        // Every finish, including the one from onResume, goes through finishWithAnim with the
        // push-left-in and push-right-out animations.
        super.finishWithAnim(R.anim.easy_push_left_in, R.anim.easy_push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity);
        titleBar = ViewUtils.findView(activity, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(context));

        // The fragment is applied at once and kept off the back stack, so Back closes the activity
        // instead of removing the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.user_mine_layout, new UserFragment()).disallowAddToBackStack().commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing preference reads as 0, so the screen stays open unless restart_app is 1.
        if (PrefsUtils.getInt(this, "restart_app", 0) == 1) {
            finish();
        }
    }
}
