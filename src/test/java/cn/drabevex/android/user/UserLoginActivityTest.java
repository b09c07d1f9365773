package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTesting.waitUntil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import backend.Backend;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.ClickUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTesting.backend(app);
        ClickUtils.isFastClick(); // the last tap is now; click() moves the clock past the gap
    }

    @Test
    public void loginChecksShowTheirDialogs() {
        UserLoginActivity a = start(new Intent());
        click(a, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_policy_agreement_tips_error), dialogMessage(a));
        click(a, R.id.user_login_policy_agreement_layout);
        click(a, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_account_hint), dialogMessage(a));
        text(a, R.id.login_input_account, "13800000000");
        click(a, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_lpwd_hint), dialogMessage(a));
        text(a, R.id.login_input_lpwd, "1234567");
        click(a, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_lpwd_length_error), dialogMessage(a));
    }

    @Test
    public void accountLoginShowsTheAnswerAndFinishesOnSuccess() {
        String phone = register();
        UserLoginActivity a = start(new Intent());
        click(a, R.id.user_login_policy_agreement_layout);
        text(a, R.id.login_input_account, phone);
        text(a, R.id.login_input_lpwd, "wrongpass");
        click(a, R.id.user_login_btn);
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        text(a, R.id.login_input_lpwd, "password1");
        click(a, R.id.user_login_btn);
        waitUntil(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, LoginHelper.getAccountList(app).get(0));
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
    }

    @Test
    public void savedAccountsAreListedAndAPickFillsTheField() {
        LoginHelper.saveAccount(app, "first");
        LoginHelper.saveAccount(app, "second");
        UserLoginActivity a = start(new Intent());
        click(a, R.id.login_show_account);
        AlertDialog dialog = dialog(a);
        assertEquals(Arrays.asList("second", "first"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("first", ((TextView) a.findViewById(R.id.login_input_account)).getText().toString());
    }

    @Test
    public void savedAccountsAreNewestFirstWithoutRepeats() {
        LoginHelper.saveAccount(app, "a");
        LoginHelper.saveAccount(app, "b");
        LoginHelper.saveAccount(app, "a");
        assertEquals(Arrays.asList("a", "b"), LoginHelper.getAccountList(app));
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(LoginHelper.getAccountArray(app)));
    }

    @Test
    public void showPasswordTogglesTheInputType() {
        UserLoginActivity a = start(new Intent());
        TextView password = a.findViewById(R.id.login_input_lpwd);
        click(a, R.id.login_show_lpwd);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(a, R.id.login_show_lpwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void registerReturningOkLogsInWithTheToken() {
        UserLoginActivity a = start(new Intent());
        click(a, R.id.user_login_policy_agreement_layout);
        click(a, R.id.login_register);
        String phone = "139" + System.nanoTime() % 100000000;
        Intent request = runForm(a, UserPhoneSignUpActivity.class, phone, "password1");
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
    }

    @Test
    public void resetReturningOkLogsInAndCanceledClearsTheLogin() {
        String phone = register();
        UserLoginActivity a = start(new Intent());
        click(a, R.id.user_login_policy_agreement_layout);
        click(a, R.id.login_forget);
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        PrefsUtils.putString(app, LoginHelper.KEY_TOKEN, "t");
        PrefsUtils.putString(app, LoginHelper.KEY_USER, "{\"userId\":\"1\"}");
        shadowOf(a).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(LoginHelper.getLoginUser(app, false));
        assertEquals("", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));

        runForm(a, UserLoginPwdResetActivity.class, phone, "password2");
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(a::isFinishing);
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
        assertEquals(0, post("/api/user/login", "account", phone, "password", "password2").get("code").getAsInt());
    }

    @Test
    public void miniProgramCodeLogsInOnResumeOnce() {
        String phone = register();
        PrefsUtils.putString(app, "login_weixin_miniapp", "1");
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity a = controller.get();
        click(a, R.id.user_login_policy_agreement_layout);
        click(a, R.id.login_platform_weixin);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Uri page = Uri.parse(shadowOf(a).getNextStartedActivity().getData().getQueryParameter("path"));
        String code = page.getQueryParameter("code");
        assertEquals(0, post("/api/user/wxAppLoginBind", "code", code, "phone", phone).get("code").getAsInt());
        controller.pause().resume();
        waitUntil(a::isFinishing);
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
        assertNotEquals(0, post(app.getString(R.string.api_user_wx_app_login_check), "code", code).get("code").getAsInt());
    }

    @Test
    public void extraAndLoginFlagsPickTheLayout() {
        assertEquals(View.GONE, start(new Intent()).findViewById(R.id.login_platform_account).getVisibility());
        PrefsUtils.putString(app, "login_google", "1");
        assertEquals(View.VISIBLE, start(new Intent()).findViewById(R.id.login_platform_account).getVisibility());
        PrefsUtils.putString(app, "login_google", "0");
        PrefsUtils.putString(app, "login_weixin", "1");
        assertEquals(View.VISIBLE, start(new Intent()).findViewById(R.id.login_platform_account).getVisibility());
        Intent accountLogin = new Intent().putExtra("accountLogin", "1");
        assertEquals(View.GONE, start(accountLogin).findViewById(R.id.login_platform_account).getVisibility());
    }

    @Test
    public void agreementAndPolicyOpenTheWebScreen() {
        PrefsUtils.putString(app, "url_agreement", backend.settings.get("url_agreement"));
        PrefsUtils.putString(app, "url_policy", backend.settings.get("url_policy"));
        UserLoginActivity a = start(new Intent());
        click(a, R.id.login_agreement);
        Intent agreement = shadowOf(a).getNextStartedActivity();
        click(a, R.id.login_policy);
        Intent policy = shadowOf(a).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(backend.url() + "/static/agreement.html?pkgname=" + app.getPackageName(), agreement.getStringExtra("url"));
        assertEquals(backend.url() + "/static/policy.html?pkgname=" + app.getPackageName(), policy.getStringExtra("url"));
    }

    @Test
    public void parseLoginResultKeepsTheLoginOnlyOnCodeZero() {
        JsonObject ok = JsonParser.parseString("{\"code\":0,\"message\":\"登录成功\",\"data\":{\"token\":\"t1\",\"user\":{\"userId\":\"7\",\"userName\":\"n\",\"vip\":1}}}").getAsJsonObject();
        LoginApi.LoginResult result = LoginHelper.parseLoginResult(app, ok, "ACCOUNT", false);
        assertEquals("7", result.user.getUserId());
        assertEquals("", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));
        assertEquals(true, LoginHelper.isVip(app));
        LoginHelper.parseLoginResult(app, ok, "ACCOUNT", true);
        assertEquals("t1", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));

        LoginHelper.clearLogin(app);
        result = LoginHelper.parseLoginResult(app, JsonParser.parseString("{\"code\":3,\"message\":\"账号或密码错误\"}").getAsJsonObject(), "ACCOUNT", true);
        assertEquals(3, result.code);
        assertEquals("账号或密码错误", result.message);
        assertNull(result.user);
        assertNull(LoginHelper.getLoginUser(app, false));
        assertEquals(-1, LoginHelper.parseLoginResult(app, new JsonObject(), "TOKEN", false).code);
    }

    private UserLoginActivity start(Intent intent) {
        return Robolectric.buildActivity(UserLoginActivity.class, intent.setClass(app, UserLoginActivity.class)).setup().get();
    }

    /** Fills and submits the register or reset form the login screen started; returns the request. */
    private Intent runForm(UserLoginActivity a, Class<? extends Activity> form, String phone, String password) {
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(form.getName(), request.getComponent().getClassName());
        Activity f = Robolectric.buildActivity(form, request).setup().get();
        text(f, R.id.sign_up_phone, phone);
        text(f, R.id.sign_up_lpwd, password);
        click(f, R.id.sign_up_submit);
        waitUntil(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        return request;
    }

    private String register() {
        String phone = "138" + System.nanoTime() % 100000000;
        assertEquals(0, post("/api/user/register", "phone", phone, "password", "password1").get("code").getAsInt());
        return phone;
    }

    private JsonObject post(String path, String... fields) {
        ArrayMap<String, String> params = new ArrayMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        JsonObject[] answer = new JsonObject[1];
        EasyHttp.post(app).params(params).url(path).observeToJson().subscribe(json -> answer[0] = json);
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void text(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static AlertDialog dialog(UserLoginActivity a) {
        Fragment last = a.getSupportFragmentManager().getFragments().get(a.getSupportFragmentManager().getFragments().size() - 1);
        return (AlertDialog) ((EasyAlertDialogFragment) last).getDialog();
    }

    private static String dialogMessage(UserLoginActivity a) {
        return shadowOf(dialog(a)).getMessage().toString();
    }
}
