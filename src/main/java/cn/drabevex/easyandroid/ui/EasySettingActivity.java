package cn.drabevex.easyandroid.ui;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * TODO(settings/user issue).
 */
public class EasySettingActivity extends EasyActivity {
}
