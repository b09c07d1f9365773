/*
 * Home screen that shows one chengyu with its pinyin and explanation, fetched by loadChengyu at
 * startup and again each time the change button is tapped. Each fetch fills all three text fields
 * from the first returned item. The screen also opens the settings screen from the title bar and
 * the puzzle screen from a button.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.dict.chengyucaicai.api.ChengyuCaicaiApi;
import cn.drabevex.dict.chengyucaicai.entity.ChengyuCaicaiEntity;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.data.result.ResultWrapper;
import cn.drabevex.easyandroid.helper.launch.LaunchHelper;
import cn.drabevex.easyandroid.ui.EasyMainActivity;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

public class MainActivity extends EasyMainActivity {
    @Override
    public void initMainScreen() {
        super.initMainScreen();

        // LaunchHelper.onAppLaunch runs after the base main-screen setup and before the first
        // fetch.
        LaunchHelper.onAppLaunch(context);
        loadChengyu();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Returning false turns off swipe-back for this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Turns on the inherited exitConfirmEnabled flag for this screen.
        exitConfirmEnabled = true;

        TitleBar titlebar = ViewUtils.findView(this, R.id.titlebar);
        titlebar.setTitle(R.string.app_name);

        // The image action starts SettingActivity when tapped.
        titlebar.addAction(3, 5, new TitleBar.ImageAction(R.drawable.ic_action_setting) {

            @Override
            public void performAction(View v) {
                startActivity(new Intent(context, SettingActivity.class));
            }
        });

        // Re-runs the same fetch, so the shown chengyu changes only when a new response succeeds.
        ViewUtils.setOnClickListener(context, R.id.chengyu_change, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChengyu();
            }
        });

        // The puzzle screen fetches its own puzzles and does not reuse the chengyu shown here.
        ViewUtils.setOnClickListener(context, R.id.chengyu_caicai1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CaicaiActivity.class));
            }
        });

        setupRootView(R.id.main_activity);
    }

    private void loadChengyu() {
        // Reuses the puzzle request but shows only pinyin, name and explain of the first item; a
        // non-zero code or an empty list keeps the current text.
        ChengyuCaicaiApi.caicaiRequest(this).observeToEasyList(ChengyuCaicaiEntity.class).subscribe(new Consumer<ResultWrapper<ChengyuCaicaiEntity>>() {
            @Override
            public void accept(ResultWrapper<ChengyuCaicaiEntity> chengyuCaicaiEntityResultWrapper) throws Throwable {
                if (chengyuCaicaiEntityResultWrapper.code == 0 && chengyuCaicaiEntityResultWrapper.list.size() > 0) {
                    ViewUtils.setText(context, R.id.chengyu_pingyin, chengyuCaicaiEntityResultWrapper.list.get(0).getPinyin());
                    ViewUtils.setText(context, R.id.chengyu_name, chengyuCaicaiEntityResultWrapper.list.get(0).getName());
                    ViewUtils.setText(context, R.id.chengyu_explain, chengyuCaicaiEntityResultWrapper.list.get(0).getExplain());
                }
            }
        });
    }
}
