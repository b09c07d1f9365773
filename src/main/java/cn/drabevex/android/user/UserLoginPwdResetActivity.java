/*
 * Reuses the sign-up screen and its submit flow with a reset layout, title and endpoint.
 */
package cn.drabevex.android.user;

import cn.drabevex.android.R;

/**
 * Sets a new password for a registered phone: the sign-up form, sent to the reset call.
 */
public class UserLoginPwdResetActivity extends UserPhoneSignUpActivity {

    /**
     * The reset layout must carry the same view ids the parent looks up.
     */
    public UserLoginPwdResetActivity() {
        super(R.layout.user_login_pwd_reset_activity, R.string.user_login_forget, "/api/user/resetPassword");
    }
}
