package cn.drabevex.android.user;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * TODO(login issue).
 */
public class UserPhoneSignUpActivity extends EasyActivity {
}
