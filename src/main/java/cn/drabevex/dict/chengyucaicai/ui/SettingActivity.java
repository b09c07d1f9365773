/*
 * Settings screen that adds nothing of its own; its behavior comes from EasySettingActivity.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.os.Bundle;

import cn.drabevex.easyandroid.ui.EasySettingActivity;

public class SettingActivity extends EasySettingActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
