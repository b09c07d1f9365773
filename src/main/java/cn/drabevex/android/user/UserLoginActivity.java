/*
 * Runs the login screen, which offers password login, several third-party sign-ins, a WeChat mini
 * program flow, registration and password reset. onCreate picks one of two layouts and binds every
 * button to the single onClick handler. Each login path that sends a request shows a loading
 * dialog and routes the reply through LoginHelper.parseLoginResult into onLoginResult; on code 0
 * that method records the sign-in, returns RESULT_OK and closes the screen. Sign-ins that run in
 * another activity come back through onActivityResult. The mini program flow is resumed in
 * onResume through the wxLoginStep and wxLoginCode fields. A stored flag makes sure a QQ app id
 * swapped in for web login is put back when the screen closes.
 */
package cn.drabevex.android.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.brand.BrandTagger;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.dialog.AppCompatBaseDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.push.PushInitUtils;
import cn.drabevex.easyandroid.tools.ClickUtils;
import cn.drabevex.easyandroid.helper.IntentUtils;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.tools.AgreementUtils;
import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.helper.ToastUtils;
import cn.drabevex.easyandroid.helper.app.AppVersionUtils;
import cn.drabevex.easyandroid.helper.app.DebugUtils;
import cn.drabevex.easyandroid.helper.app.NotificationUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.tools.miniprogram.MiniProgramUtils;
import cn.drabevex.easyandroid.util.umeng.AnalyticsUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.util.umeng.UmengUtils;
import cn.drabevex.easyandroid.vendor.HuaweiUtils;
import cn.drabevex.easyandroid.vendor.PushUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Map;

import thirdparty.sdk.init.SdkInitializer;

/**
 * The activity is its own click listener, and onClick tells the buttons apart by view id.
 */
public class UserLoginActivity extends EasyActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, which onActivityResult matches to route each
     * returning screen. REQUEST_LOGIN is declared but not referenced inside this class.
     */
    public static final int REQUEST_LOGIN = 20051;
    private final static int REQUEST_HUAWEI_SIGN_IN = 20052;
    public static final int REQUEST_QQ_WEB_LOGIN = 20053;
    private final static int REQUEST_GOOGLE_SIGN_IN = 20054;
    public static final int REQUEST_SOCIAL_LOGIN = 20055;
    public static final int REQUEST_PHONE_REGISTER = 20056;
    public static final int REQUEST_PASSWORD_RESET = 20057;

    private TitleBar titleBar;
    /**
     * The selected state of this image stands for acceptance of the policy agreement. onClick
     * toggles it and checks it before each sign-in, register and reset path.
     */
    private ImageView policyCheckBox;
    /**
     * Assigned in onCreate only when HuaweiUtils.isAvailable() is true, which is the same
     * condition that makes the Huawei button visible. Otherwise it stays null.
     */
    private HuaweiIdAuthService huaweiAuthService;
    /**
     * Copy of the accountLogin intent extra, defaulting to "0". The value "1" forces the plain
     * account layout.
     */
    private String accountLoginMode = "";

    /**
     * Prefilled in onCreate from the userId extra or the first saved account. onLoginResult reads
     * it to save the account after a successful ACCOUNT login.
     */
    private TextView accountInput;
    /**
     * Its tag under R.id.login_input_lpwd records whether the password is visible: "1" means plain
     * text, and "0" or no tag means masked.
     */
    private EditText passwordInput;
    /**
     * Mini program login state: 1 once the server has issued a code and the mini program has been
     * opened, 0 otherwise. onResume polls the server only while this is 1 and wxLoginCode is
     * non-empty, and resets both when the reply arrives.
     */
    private int wxLoginStep = 0;
    private String wxLoginCode = "";

    /**
     * Runs an OAuth login through SocialUtils for the given platform key. When the provider
     * returns user data, the method normalises it, stores it in preferences and posts it to
     * LoginApi.socialLogin. Every caller in this class runs initSdksBeforeLogin first. The method
     * does nothing if the activity is already destroyed.
     */
    public void loginWithSocialPlatform(final String platform) {
        if (DebugUtils.isDestroyed(context)) {
            return;
        }
        // Appending an empty string turns a null platform into the text "null" for the event
        // value.
        UmengUtils.onEvent(context, "SOCIAL_OAUTH", platform + "");
        SocialUtils.login(context, platform, new SocialUtils.AuthListener() {
            @Override
            public void onStart(String platform) {
                ToastUtils.show(UserLoginActivity.this.context, R.string.tips_login_social_start);
            }

            @Override
            public void onCancel(String platform, int action) {
                ToastUtils.show(UserLoginActivity.this.context, R.string.tips_login_social_cancel);
            }

            @Override
            public void onError(String platform, int action, Throwable t) {
                // Appending an empty string keeps the toast from getting a null text when the
                // throwable has no message.
                ToastUtils.showText(UserLoginActivity.this.context, t.getMessage() + "");
            }

            @Override
            public void onComplete(String media, int action, Map<String, String> data) {
                // A null map means the provider finished without user data, so the method stops
                // before anything is stored or sent.
                if (data == null) {
                    ToastUtils.show(UserLoginActivity.this.context, R.string.tips_login_social_error);
                    return;
                }

                // Sina returns "province city" in a single location field
                if (TextUtils.equals(media, "SINA")) {
                    // Only a value with exactly two space-separated parts is split. For example,
                    // "A B" gives province "A" and city "B". A value with one part or three parts
                    // leaves province and city unset.
                    if (data.containsKey("location")) {
                        String[] locations = data.get("location").split(" ");
                        if (locations != null && locations.length == 2) {
                            data.put("province", locations[0]);
                            data.put("city", locations[1]);
                        }
                    }
                }

                // Replaces gender with a numeric code: the first literal becomes "1", the second
                // becomes "2", and any other value, including a missing key, becomes "0". Because
                // the map is written to, the provider's map must accept put.
                if (data.containsKey("gender") && TextUtils.equals(data.get("gender"), "男")) {
                    data.put("gender", "1");
                } else if (data.containsKey("gender") && TextUtils.equals(data.get("gender"), "女")) {
                    data.put("gender", "2");
                } else {
                    data.put("gender", "0");
                }

                // Every field is stored after the normalisation above, under a key such as
                // social_WEIXIN_openid. As a result, preferences hold the numeric gender and any
                // split province and city.
                for (Map.Entry<String, String> entry : data.entrySet()) {
                    PrefsUtils.putString(UserLoginActivity.this.context, "social_" + media + "_" + entry.getKey(), entry.getValue());
                }

                // Missing or empty entries become "", so the request never carries null for these
                // two tokens.
                String accessToken = data.containsKey("accessToken") && !TextUtils.isEmpty(data.get("accessToken")) ? data.get("accessToken") : "";
                String refreshToken = data.containsKey("refreshToken") && !TextUtils.isEmpty(data.get("refreshToken")) ? data.get("refreshToken") : "";

                // openid takes priority and uid is the fallback. For example, a map holding only
                // uid "123" gives openid "123", and a map with neither key gives "".
                String openid = "";
                if (data.containsKey("openid") && !TextUtils.isEmpty(data.get("openid"))) {
                    openid = data.get("openid");
                } else if (data.containsKey("uid") && !TextUtils.isEmpty(data.get("uid"))) {
                    openid = data.get("uid");
                }

                String unionid = "";
                if (data.containsKey("unionid") && !TextUtils.isEmpty(data.get("unionid"))) {
                    unionid = data.get("unionid");
                }

                // loginId is the unionid when it is non-empty, otherwise the openid. With openid
                // "o1" and unionid "u1" it is "u1"; with no unionid it is "o1".
                String loginId = openid;
                if (!TextUtils.isEmpty(unionid)) {
                    loginId = unionid;
                }

                String name = data.containsKey("name") && !TextUtils.isEmpty(data.get("name")) ? data.get("name") : "";
                String headimg = data.containsKey("iconurl") && !TextUtils.isEmpty(data.get("iconurl")) ? data.get("iconurl") : "";
                // gender cannot be empty at this point, because it was set to "0", "1" or "2"
                // above.
                String gender = data.containsKey("gender") && !TextUtils.isEmpty(data.get("gender")) ? data.get("gender") : "";
                String province = data.containsKey("province") && !TextUtils.isEmpty(data.get("province")) ? data.get("province") : "";
                String city = data.containsKey("city") && !TextUtils.isEmpty(data.get("city")) ? data.get("city") : "";
                // The loading dialog stays up until onLoginResult dismisses all dialogs.
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                // The caller's platform key, not the callback's media name, is sent to the server,
                // and the same key labels the parsed result.
                LoginApi.socialLogin(UserLoginActivity.this.context, accessToken, refreshToken, openid, unionid, loginId, platform, name, headimg, gender, province, city, new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        UserLoginActivity.this.onLoginResult(LoginHelper.parseLoginResult(UserLoginActivity.this.context, jsonObject, platform, true));
                    }
                });
            }
        });
    }

    /**
     * Common end point for every login path. It dismisses the loading dialog and shows the server
     * message for success and failure alike. On code 0 it saves the typed account (ACCOUNT logins
     * only), records the sign-in, registers analytics and brand tags, returns RESULT_OK and
     * closes. Any other code leaves the screen open so the user can try again.
     */
    public void onLoginResult(final LoginApi.LoginResult loginResult) {
        if (DebugUtils.isDestroyed(context)) {
            return;
        }
        AppCompatBaseDialogFragment.dismissAll(context);
        // Appending an empty string turns a missing message into the text "null" instead of
        // passing null.
        ToastUtils.showText(context, loginResult.message + "");
        if (loginResult.code == 0) {
            // Only password logins save the typed account, and only when the field has text.
            // Social and token logins leave the saved list untouched.
            if (TextUtils.equals(loginResult.type, "ACCOUNT") && !TextUtils.isEmpty(accountInput.getText())) {
                LoginHelper.saveAccount(context, accountInput.getText().toString());
            }
            // A code 0 result must carry a non-null user, because its id is read here.
            UmengUtils.onProfileSignIn(context, loginResult.type + "", loginResult.user.getUserId());
            AnalyticsUtils.register(getApplicationContext(), null);
            BrandTagger.update(getApplicationContext(), "brand", null);
            // RESULT_OK reports to the screen that started this one for a result that the login
            // succeeded.
            setResult(Activity.RESULT_OK);
            finishWithAnim(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }

    /**
     * Sets the agreement state to 1, then initialises the SDK initializer, UmengUtils and
     * SocialUtils. Analytics registration, push and the two notification channels are set up only
     * when the stored register_push_agent flag is "1". Every path in onClick that calls this
     * method first checks the policy checkbox.
     */
    public void initSdksBeforeLogin() {
        AgreementUtils.setState(context, 1);
        SdkInitializer.init(context, null);
        UmengUtils.init(context.getApplicationContext());
        SocialUtils.init(context.getApplicationContext());
        if (TextUtils.equals(SpUtils.getString(context, "register_push_agent"), "1")) {
            AnalyticsUtils.register(context.getApplicationContext(), null);
            PushUtils.init(context.getApplicationContext());
            PushInitUtils.init(context.getApplicationContext());
            // The default channel uses the package name as its id, and the update channel adds a
            // suffix. For example, com.example.app and com.example.app.update.
            NotificationUtils.createChannel(context.getApplicationContext(), context.getPackageName(), context.getString(R.string.notification_channel_default));
            NotificationUtils.createChannel(context.getApplicationContext(), context.getPackageName() + ".update", context.getString(R.string.notification_channel_update));
        }
    }

    /**
     * Clears the sp_social_qq_appid_changed flag before restoring the stored default QQ app id and
     * secret, so each swap is undone at most once. The platform config is changed only when
     * SocialUtils reports the SDK available.
     */
    @Override
    public void finishWithAnim(final int enterAnim, final int exitAnim) {
        // Restore the default QQ app id if it was switched for web login
        if (TextUtils.equals(PrefsUtils.getString(context, "sp_social_qq_appid_changed", "0"), "1")) {
            PrefsUtils.putString(context, "sp_social_qq_appid_changed", "0");
            if (SocialUtils.isAvailable()) {
                PlatformConfig.setQQZone(SpUtils.getString(context, "social_qq_appid"), SpUtils.getSecret(context, "social_qq_appsecret"));
            }
        }
        super.finishWithAnim(enterAnim, exitAnim);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_HUAWEI_SIGN_IN) {
            // The dialog is dismissed before the result is read, whether sign-in succeeded or not.
            AppCompatBaseDialogFragment.dismissAll(context);
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            // On failure, the task's exception message is shown and no request is sent.
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                String accessToken = huaweiAccount.getAccessToken();
                String openid = huaweiAccount.getOpenId();
                String unionid = huaweiAccount.getUnionId();
                // Same rule as the OAuth path: a non-empty unionid wins over the openid.
                String loginId = openid;
                if (!TextUtils.isEmpty(unionid)) {
                    loginId = unionid;
                }

                String name = huaweiAccount.getDisplayName();
                String headimg = huaweiAccount.getAvatarUriString();
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                // The Huawei path sends an empty refresh token, gender, province and city.
                LoginApi.socialLogin(UserLoginActivity.this.context, accessToken, "", openid, unionid, loginId, "HUAWEI", name, headimg, "", "", "", new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        UserLoginActivity.this.onLoginResult(LoginHelper.parseLoginResult(UserLoginActivity.this.context, jsonObject, "HUAWEI", true));
                    }
                });
            } else {
                ToastUtils.showText(context, authHuaweiIdTask.getException().getMessage());
            }
        }

        if (requestCode == REQUEST_QQ_WEB_LOGIN) {
            // RESULT_CANCELED clears the stored login state. On RESULT_OK, the loading dialog is
            // shown and onRefresh runs a token login whose reply goes through onLoginResult. Any
            // other result code falls through to the checks below and then to SocialUtils.
            if (resultCode == Activity.RESULT_CANCELED) {
                LoginHelper.clearLogin(context);
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                onRefresh();
                return;
            }
        }

        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            AppCompatBaseDialogFragment.dismissAll(context);
            try {
                // getResult(ApiException.class) throws when sign-in failed or was cancelled. That
                // case is only logged, so the user sees no toast.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                if (account != null) {
                    // The ID token goes in the access token field. The account id fills openid,
                    // unionid and therefore loginId alike.
                    String accessToken = account.getIdToken();

                    String openid = account.getId();
                    String unionid = account.getId();
                    String loginId = openid;
                    if (!TextUtils.isEmpty(unionid)) {
                        loginId = unionid;
                    }

                    String name = account.getDisplayName();
                    // An account without a photo sends an empty string instead of a URL.
                    String headimg = account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString();
                    LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                    LoginApi.socialLogin(UserLoginActivity.this.context, accessToken, "", openid, unionid, loginId, "GOOGLE", name, headimg, "", "", "", new Consumer<JsonObject>() {
                        @Override
                        public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                            UserLoginActivity.this.onLoginResult(LoginHelper.parseLoginResult(UserLoginActivity.this.context, jsonObject, "GOOGLE", true));
                        }
                    });
                } else {
                    ToastUtils.show(context, R.string.tips_login_fail);
                }
            } catch (ApiException e) {
                LogUtils.error(e, e.getMessage());
            }
        }

        // Same cancel and success handling as the QQ web branch, here for the social login screen.
        if (requestCode == REQUEST_SOCIAL_LOGIN) {
            if (resultCode == Activity.RESULT_CANCELED) {
                LoginHelper.clearLogin(context);
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                onRefresh();
                return;
            }
        }

        // Same handling for the phone registration screen that the register button opens.
        if (requestCode == REQUEST_PHONE_REGISTER) {
            if (resultCode == Activity.RESULT_CANCELED) {
                LoginHelper.clearLogin(context);
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                onRefresh();
                return;
            }
        }

        // Same handling for the password reset screen that the forgot-password button opens.
        if (requestCode == REQUEST_PASSWORD_RESET) {
            if (resultCode == Activity.RESULT_CANCELED) {
                LoginHelper.clearLogin(context);
                return;
            } else if (resultCode == Activity.RESULT_OK) {
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
                onRefresh();
                return;
            }
        }

        // Reached for request codes not matched above and after the Huawei and Google branches. It
        // is also reached when one of the four screens returns a code other than RESULT_OK or
        // RESULT_CANCELED.
        SocialUtils.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes dialogs, restores the QQ app id the same way finishWithAnim does, and reports
        // RESULT_CANCELED before the default back handling runs.
        AppCompatBaseDialogFragment.dismissAll(context);
        if (TextUtils.equals(PrefsUtils.getString(context, "sp_social_qq_appid_changed", "0"), "1")) {
            PrefsUtils.putString(context, "sp_social_qq_appid_changed", "0");
            if (SocialUtils.isAvailable()) {
                PlatformConfig.setQQZone(SpUtils.getString(context, "social_qq_appid"), SpUtils.getSecret(context, "social_qq_appsecret"));
            }
        }
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs. Each login, register and reset
        // branch first requires the policy checkbox, and otherwise shows a notice whose button
        // does nothing else. initSdksBeforeLogin runs only after that check.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.login_show_lpwd) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "SHOW_PWD_CLICK");
            // A tag other than null or "0" means the password is visible, so it is masked again
            // and tagged "0". Otherwise it is shown as plain text and tagged "1". The first tap on
            // a fresh field therefore reveals the password.
            if (passwordInput.getTag(R.id.login_input_lpwd) != null
                    && !passwordInput.getTag(R.id.login_input_lpwd).toString().equals("0")) {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Moves the cursor back to the end of the text after the input type changes.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "0");
                // The toggle button's selected state mirrors the tag, so it is selected while the
                // password is visible.
                ViewUtils.setSelected(host, R.id.login_show_lpwd, false);
            } else {
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "1");
                ViewUtils.setSelected(host, R.id.login_show_lpwd, true);
            }
        } else if (v.getId() == R.id.login_show_account) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "SHOW_ACCOUNT_CLICK");
            final String[] accounts = LoginHelper.getAccountArray(context);
            // With no saved accounts the tap does nothing. onCreate only makes this button visible
            // when at least one account exists.
            if (accounts == null || accounts.length < 1) {
                return;
            }
            EasyAlertDialogFragment.newInstance().setTitle(R.string.tips_login_dialog_show_account).setItems(accounts, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                    // which is the index of the tapped item in the same accounts array that filled
                    // the dialog.
                    accountInput.setText(accounts[which]);
                }
            }).show(context);
        } else if (v.getId() == R.id.user_login_btn) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_ACCOUNT_CLICK");
            // The checkbox is checked before the fields are validated, so an unticked box is
            // reported even when both fields are empty.
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            String account = accountInput.getText().toString();
            String lpwd = passwordInput.getText().toString();

            if (TextUtils.isEmpty(account)) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_input_account_hint).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        accountInput.requestFocus();
                    }
                }).show(context);
                return;
            }

            if (TextUtils.isEmpty(lpwd)) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_input_lpwd_hint).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        passwordInput.requestFocus();
                    }
                }).show(context);
                return;
            }
            // Passwords under 8 characters are refused before any request. For example, "abc1234"
            // (7 characters) shows the length notice, while "abcd1234" (8 characters) proceeds.
            if (lpwd.length() < 8) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_input_lpwd_length_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                        passwordInput.requestFocus();
                    }
                }).show(context);
                return;
            }

            // SDK initialisation runs only after all local checks have passed.
            initSdksBeforeLogin();
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
            LoginApi.accountLogin(context, account, lpwd, new Consumer<JsonObject>() {
                @Override
                public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                    // The ACCOUNT type is what makes onLoginResult save the typed account on
                    // success.
                    onLoginResult(LoginHelper.parseLoginResult(context, jsonObject, "ACCOUNT", true));
                }
            });
        } else if (v.getId() == R.id.login_platform_huawei) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_HUAWEI");
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            ToastUtils.show(context, R.string.tips_login_social_start);
            // huaweiAuthService is set only when HuaweiUtils.isAvailable() is true, and that same
            // check controls this button's visibility.
            startActivityForResult(huaweiAuthService.getSignInIntent(), REQUEST_HUAWEI_SIGN_IN);
        } else if (v.getId() == R.id.login_platform_weixin) {
            // Without the social SDK, the WeChat button does nothing, even before the policy
            // check. The QQ, Sina, Facebook and Twitter branches have the same guard.
            if (!SocialUtils.isAvailable()) {
                return;
            }
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            // The mini program flow is used when the app is not restricted and that flow is
            // enabled. Otherwise plain WeChat OAuth runs if it is enabled. If neither applies, the
            // tap does nothing after the policy check.
            if (!AppStateUtils.isRestricted(context) && LoginHelper.isWeixinMiniAppLoginEnabled(context)) {
                UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN_MINIAPP");
                initSdksBeforeLogin();
                // Requests a code from the server with caching off and signing, timestamp, nonce
                // and encryption enabled. The reply is observed on the main thread.
                EasyHttp.post(context).url(context.getString(R.string.api_user_wx_app_login_qrcode_get)).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true).observeToJson().
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject jsonObject) throws Throwable {
                                if (jsonObject != null) {
                                    // A missing code field reads as -1 and a null reply is
                                    // ignored. On code 0, the step becomes 1 and data.code is put
                                    // into the page path: for example, code "abc" opens
                                    // pages/index/index?wxAppLogin=1&code=abc. onResume later asks
                                    // the server about that code.
                                    if (JsonUtils.getInt(jsonObject, "code", -1) == 0) {
                                        wxLoginStep = 1;
                                        wxLoginCode = JsonUtils.getString(JsonUtils.getJsonObject(jsonObject, "data"), "code", "");
                                        MiniProgramUtils.open(context, "pages/index/index?wxAppLogin=1&code=" + wxLoginCode);
                                    } else {
                                        ToastUtils.showText(context, JsonUtils.getString(jsonObject, "message", ""));
                                    }
                                }
                            }
                        });
            } else if (LoginHelper.isWeixinLoginEnabled(context)) {
                UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN");
                initSdksBeforeLogin();
                loginWithSocialPlatform("WEIXIN");
            }
        } else if (v.getId() == R.id.login_platform_qq) {
            if (!SocialUtils.isAvailable()) {
                return;
            }
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            // QQ web login has two variants. If a social_qq_web_appid is stored, the QQ SDK is
            // reconfigured to that app id and the normal OAuth flow runs. If not, the page at
            // url_login_qq_web opens for a result under REQUEST_QQ_WEB_LOGIN.
            if (LoginHelper.isQQWebLoginEnabled(context)) {
                UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ_WEB");
                UmengUtils.onEvent(UserLoginActivity.this.context, "SOCIAL_OAUTH", "QQ_WEB");
                if (!TextUtils.isEmpty(SpUtils.getString(context, "social_qq_web_appid"))) {
                    // The flag is set before the config is swapped, so finishWithAnim or
                    // onBackPressed later puts the default QQ app id back.
                    PrefsUtils.putString(context, "sp_social_qq_appid_changed", "1");
                    if (!SocialUtils.isAvailable()) {
                        return;
                    }
                    PlatformConfig.setQQZone(SpUtils.getString(context, "social_qq_web_appid"), SpUtils.getSecret(context, "social_qq_web_appsecret"));
                    initSdksBeforeLogin();
                    loginWithSocialPlatform("QQ");
                } else {
                    initSdksBeforeLogin();
                    EasyTypeAction.startForResult(context, "", "url", EasyHttp.getUrl(context, SpUtils.getString(context, "url_login_qq_web")).toString(), "", REQUEST_QQ_WEB_LOGIN);
                }
            } else if (LoginHelper.isQQLoginEnabled(context)) {
                UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ");
                initSdksBeforeLogin();
                loginWithSocialPlatform("QQ");
            }
        } else if (v.getId() == R.id.login_platform_sina) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_SINA");
            if (!SocialUtils.isAvailable()) {
                return;
            }
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            loginWithSocialPlatform("SINA");
        } else if (v.getId() == R.id.login_platform_google) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_GOOGLE");
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            ToastUtils.show(context, R.string.tips_login_social_start);
            // Default sign-in options, with the email address requested as well.
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            final GoogleSignInClient client = GoogleSignIn.getClient(context, signInOptions);
            // Sign out a previously signed-in account so the account chooser is shown again
            if (GoogleSignIn.getLastSignedInAccount(context) != null) {
                // The sign-in intent starts only after sign-out completes, whatever its outcome,
                // because the listener does not inspect the task.
                client.signOut().addOnCompleteListener(context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                        startActivityForResult(client.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
                    }
                });
            } else {
                startActivityForResult(client.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
            }
        } else if (v.getId() == R.id.login_platform_facebook) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_FACEBOOK");
            if (!SocialUtils.isAvailable()) {
                return;
            }
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            loginWithSocialPlatform("FACEBOOK");
        } else if (v.getId() == R.id.login_platform_twitter) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_TWITTER");
            if (!SocialUtils.isAvailable()) {
                return;
            }
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            loginWithSocialPlatform("TWITTER");
        } else if (v.getId() == R.id.login_platform_account) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "LOGIN_PLATFORM_ACCOUNT");
            // Reopens this activity with accountLogin set to "1", which makes onCreate pick the
            // plain account layout, then closes the current instance.
            startActivity(new Intent(context, UserLoginActivity.class).putExtra("accountLogin", "1"));
            finishWithAnim(R.anim.easy_hold, R.anim.easy_hold);
        } else if (v.getId() == R.id.login_register) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "PHONE_REGISTER_CLICK");
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            // onActivityResult handles the result of this screen under REQUEST_PHONE_REGISTER.
            startActivityForResult(new Intent(context, UserPhoneSignUpActivity.class), REQUEST_PHONE_REGISTER);
        } else if (v.getId() == R.id.login_forget) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "PHONE_FORGET_CLICK");
            if (!policyCheckBox.isSelected()) {
                EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(R.string.user_login_policy_agreement_tips_error).setPositive(R.string.dialog_know, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                    @Override
                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                    }
                }).show(context);
                return;
            }
            initSdksBeforeLogin();
            startActivityForResult(new Intent(context, UserLoginPwdResetActivity.class), REQUEST_PASSWORD_RESET);
        } else if (v.getId() == R.id.user_login_policy_agreement_layout) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "SERVICE_POLICY_AGREEMENT_RADIO_CLICK");
            // Flips the selected state that the login branches read as agreement.
            policyCheckBox.setSelected(!policyCheckBox.isSelected());
        } else if (v.getId() == R.id.login_agreement) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "SERVICE_AGREEMENT_CLICK");
            // Opens the stored url_agreement page with "pkgname=" plus the package name as the
            // last argument. The policy link below does the same with url_policy.
            EasyTypeAction.start(context, getString(R.string.about_agreement), "url", EasyHttp.getUrl(context, SpUtils.getString(context, "url_agreement")).toString(), "pkgname=" + context.getPackageName());
        } else if (v.getId() == R.id.login_policy) {
            UmengUtils.onEvent(UserLoginActivity.this.context, "LOGIN_CLICK", "SERVICE_POLICY_CLICK");
            EasyTypeAction.start(context, getString(R.string.about_policy), "url", EasyHttp.getUrl(context, SpUtils.getString(context, "url_policy")).toString(), "pkgname=" + context.getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.accountLoginMode = IntentUtils.getStringExtra(getIntent(), "accountLogin", "0");
        // accountLogin "1" forces user_login_activity. Otherwise user_login_activity2 is used when
        // WeChat or Google login is enabled, and user_login_activity in every other case.
        if (TextUtils.equals(accountLoginMode, "1")) {
            setContentView(R.layout.user_login_activity);
        } else if (LoginHelper.isWeixinLoginEnabled(context)) {
            setContentView(R.layout.user_login_activity2);
        } else if (LoginHelper.isGoogleLoginEnabled(context)) {
            setContentView(R.layout.user_login_activity2);
        } else {
            setContentView(R.layout.user_login_activity);
        }
        // An optional tips extra is shown once as a toast at creation.
        if (!TextUtils.isEmpty(IntentUtils.getStringExtra(getIntent(), "tips", ""))) {
            ToastUtils.showText(context, IntentUtils.getStringExtra(getIntent(), "tips", ""));
        }
        titleBar = ViewUtils.findView(host, R.id.titlebar);
        accountInput = ViewUtils.findView(host, R.id.login_input_account);
        passwordInput = ViewUtils.findView(host, R.id.login_input_lpwd);
        policyCheckBox = ViewUtils.findView(host, R.id.user_login_policy_agreement_radio);
        ViewUtils.setOnClickListener(host, R.id.login_show_lpwd, this);
        ViewUtils.setOnClickListener(host, R.id.login_show_account, this);
        ViewUtils.setOnClickListener(host, R.id.user_login_btn, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_huawei, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_weixin, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_qq, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_sina, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_google, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_facebook, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_twitter, this);
        ViewUtils.setOnClickListener(host, R.id.login_platform_account, this);
        ViewUtils.setOnClickListener(host, R.id.login_register, this);
        ViewUtils.setOnClickListener(host, R.id.login_forget, this);
        ViewUtils.setOnClickListener(host, R.id.user_login_policy_agreement_layout, this);
        ViewUtils.setOnClickListener(host, R.id.login_agreement, this);
        ViewUtils.setOnClickListener(host, R.id.login_policy, this);

        final String[] accounts = LoginHelper.getAccountArray(context);
        // The account chooser button is only ever made visible here, never hidden, so its default
        // visibility comes from the layout.
        if (accounts != null && accounts.length > 0) {
            ViewUtils.setVisible(host, R.id.login_show_account, true);
        }
        // The platform title row shows when any of these seven options is enabled. Huawei and
        // Google are not part of this check.
        ViewUtils.setVisible(host, R.id.login_platform_title_layout, LoginHelper.isWeixinMiniAppLoginEnabled(context) || LoginHelper.isWeixinLoginEnabled(context)
                || LoginHelper.isQQWebLoginEnabled(context) || LoginHelper.isQQLoginEnabled(context)
                || LoginHelper.isSinaLoginEnabled(context) || LoginHelper.isFacebookLoginEnabled(context) || LoginHelper.isTwitterLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_huawei, HuaweiUtils.isAvailable());
        ViewUtils.setVisible(host, R.id.login_platform_weixin, LoginHelper.isWeixinMiniAppLoginEnabled(context)
                || LoginHelper.isWeixinLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_qq, LoginHelper.isQQWebLoginEnabled(context)
                || LoginHelper.isQQLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_sina, LoginHelper.isSinaLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_google, LoginHelper.isGoogleLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_facebook, LoginHelper.isFacebookLoginEnabled(context));
        ViewUtils.setVisible(host, R.id.login_platform_twitter, LoginHelper.isTwitterLoginEnabled(context));
        // Register shows when the stored login_register flag is "1" or LoginHelper does not hide
        // it. The channel check below can still hide it.
        ViewUtils.setVisible(host, R.id.login_register, TextUtils.equals(SpUtils.getString(context, "login_register"), "1") || !LoginHelper.isRegisterHidden(context));

        // This check runs after the per-platform flags and overrides them. The google channel
        // hides register and forgot-password, and every other channel hides Google, Facebook and
        // Twitter. A null channel value makes equalsIgnoreCase return false, so it counts as
        // another channel.
        if ("google".equalsIgnoreCase(AppVersionUtils.getMetaData(context, "UMENG_CHANNEL"))) {
            ViewUtils.setVisibility(host, R.id.login_register, View.GONE);
            ViewUtils.setVisibility(host, R.id.login_forget, View.GONE);
        } else {
            ViewUtils.setVisibility(host, R.id.login_platform_google, View.GONE);
            ViewUtils.setVisibility(host, R.id.login_platform_facebook, View.GONE);
            ViewUtils.setVisibility(host, R.id.login_platform_twitter, View.GONE);
        }

        titleBar.setTitle(R.string.user_login_title);
        titleBar.setLeftAction(new TitleBar.BackAction(context));

        // A userId extra takes priority. Otherwise the first entry of the saved account list fills
        // the field.
        String userIdFromIntent = IntentUtils.getStringExtra(getIntent(), "userId", "");
        if (!TextUtils.isEmpty(userIdFromIntent)) {
            accountInput.setText(userIdFromIntent);
        } else {
            List<String> users = LoginHelper.getAccountList(context);
            if (users != null && users.size() > 0) {
                accountInput.setText(users.get(0));
            }
        }

        // Guarded by the same availability check that sets the Huawei button's visibility.
        if (HuaweiUtils.isAvailable()) {
            huaweiAuthService = HuaweiUtils.getAuthService(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls SocialUtils.release with this context after the base teardown.
        SocialUtils.release(context);
    }

    /**
     * Runs a token login and hands the parsed result, tagged TOKEN and with false as the last
     * argument, to onLoginResult. onActivityResult calls it when the QQ web, social, register or
     * reset screen returns RESULT_OK.
     */
    public void onRefresh() {
        if (DebugUtils.isDestroyed(context)) {
            return;
        }
        LoginApi.tokenLogin(context).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                onLoginResult(LoginHelper.parseLoginResult(context, jsonObject, "TOKEN", false));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If LoginHelper already reports a logged-in user, the screen returns RESULT_OK and starts
        // closing. The mini program check below still runs afterwards.
        if (LoginHelper.getLoginUser(context, false) != null) {
            setResult(Activity.RESULT_OK);
            finishWithAnim(R.anim.easy_hold, R.anim.easy_fade_out);
        }

        // Check the WeChat mini program login after returning from WeChat
        if (wxLoginStep == 1 && !TextUtils.isEmpty(wxLoginCode)) {
            // Posts the code saved in onClick to the check endpoint with the same request options.
            // Step and code are reset before the reply is parsed, whatever it says, so a failed
            // check is not repeated on the next resume and a new attempt needs another WeChat tap.
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(context);
            ArrayMap params = new ArrayMap<>();
            params.put("code", wxLoginCode + "");
            ((EasyHttpPost) EasyHttp.post(context).url(context.getString(R.string.api_user_wx_app_login_check))).params(params).cacheTime(0).sign(true).timestamp(true).nonce(true).encrypt(true).observeToJson().
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject jsonObject) throws Throwable {
                            wxLoginStep = 0;
                            wxLoginCode = "";
                            onLoginResult(LoginHelper.parseLoginResult(context, jsonObject, "WEIXIN", true));
                        }
                    });
        }
    }
}
