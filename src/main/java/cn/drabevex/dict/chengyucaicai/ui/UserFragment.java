package cn.drabevex.dict.chengyucaicai.ui;

import cn.drabevex.easyandroid.EasyFragment;

/**
 * TODO(settings/user issue).
 */
public class UserFragment extends EasyFragment {
}
