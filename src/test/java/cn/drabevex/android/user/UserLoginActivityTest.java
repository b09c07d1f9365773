/*
 * Tests the account side of UserLoginActivity against the AppTesting backend: input checks and
 * their dialogs, password login, the saved-account list, the password toggle, the register and
 * reset screens it starts, the mini-program login, layout choice, the agreement links and
 * LoginHelper.parseLoginResult. register creates a fresh phone account through the backend API,
 * and post sends any form with EasyHttp and waits for the JSON reply. Screens are built with
 * Robolectric and driven through click, which moves the main looper's clock so each tap passes the
 * fast-click check. Backend calls are asynchronous, so results are awaited with waitUntil.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import java.util.List;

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
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_policy_agreement_tips_error), dialogMessage(activity));
        click(activity, R.id.user_login_policy_agreement_layout);
        click(activity, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_account_hint), dialogMessage(activity));
        text(activity, R.id.login_input_account, "13800000000");
        click(activity, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_lpwd_hint), dialogMessage(activity));
        // Seven characters draw the length dialog, while the nine-character passwords the other
        // tests use pass.
        text(activity, R.id.login_input_lpwd, "1234567");
        click(activity, R.id.user_login_btn);
        assertEquals(app.getString(R.string.user_login_input_lpwd_length_error), dialogMessage(activity));
    }

    @Test
    public void accountLoginShowsTheAnswerAndFinishesOnSuccess() {
        String phone = register();
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.user_login_policy_agreement_layout);
        text(activity, R.id.login_input_account, phone);
        text(activity, R.id.login_input_lpwd, "wrongpass");
        click(activity, R.id.user_login_btn);
        // A wrong password shows the server's message as a toast and leaves the screen open.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        text(activity, R.id.login_input_lpwd, "password1");
        click(activity, R.id.user_login_btn);
        waitUntil(activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A successful login puts the account at the head of the saved list.
        assertEquals(phone, LoginHelper.getAccountList(app).get(0));
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
    }

    @Test
    public void savedAccountsAreListedAndAPickFillsTheField() {
        LoginHelper.saveAccount(app, "first");
        LoginHelper.saveAccount(app, "second");
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.login_show_account);
        AlertDialog dialog = dialog(activity);
        // Newest first, so "second" comes before "first", and clickOnItem(1) picks "first".
        assertEquals(Arrays.asList("second", "first"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("first", ((TextView) activity.findViewById(R.id.login_input_account)).getText().toString());
    }

    @Test
    public void savedAccountsAreNewestFirstWithoutRepeats() {
        LoginHelper.saveAccount(app, "a");
        LoginHelper.saveAccount(app, "b");
        LoginHelper.saveAccount(app, "a");
        // Saving "a" again moves it to the front instead of adding a second entry.
        assertEquals(Arrays.asList("a", "b"), LoginHelper.getAccountList(app));
    }

    @Test
    public void showPasswordTogglesTheInputType() {
        UserLoginActivity activity = start(new Intent());
        TextView password = activity.findViewById(R.id.login_input_lpwd);
        click(activity, R.id.login_show_lpwd);
        // The first tap shows the password as plain text, and the second puts the password
        // variation back.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(activity, R.id.login_show_lpwd);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void registerReturningOkLogsInWithTheToken() {
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.user_login_policy_agreement_layout);
        click(activity, R.id.login_register);
        // 139 plus up to eight digits of nanoTime gives a new phone each run, apart from
        // register's 138 numbers.
        String phone = "139" + System.nanoTime() % 100000000;
        Intent request = runForm(activity, UserPhoneSignUpActivity.class, phone, "password1");
        // The result comes back with no data, yet the screen still ends logged in as the new
        // phone.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
    }

    @Test
    public void resetReturningOkLogsInAndCanceledClearsTheLogin() {
        String phone = register();
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.user_login_policy_agreement_layout);
        click(activity, R.id.login_forget);
        // Peeked, not taken, so runForm below can read the same request again.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // Stores a login by hand; a canceled reset must clear both the user and the token.
        PrefsUtils.putString(app, LoginHelper.KEY_TOKEN, "t");
        PrefsUtils.putString(app, LoginHelper.KEY_USER, "{\"userId\":\"1\"}");
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(LoginHelper.getLoginUser(app, false));
        assertEquals("", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));

        // The reset screen sets password2, and the later direct login with it returning code 0
        // proves the backend took the change.
        runForm(activity, UserLoginPwdResetActivity.class, phone, "password2");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil(activity::isFinishing);
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
        assertEquals(0, post("/api/user/login", "account", phone, "password", "password2").get("code").getAsInt());
    }

    @Test
    public void miniProgramCodeLogsInOnResumeOnce() {
        // The WeChat tap needs SocialUtils.isAvailable().
        String phone = register();
        // With this flag the WeChat tap opens a page whose data URI holds a path, and the path's
        // own query holds the login code.
        PrefsUtils.putString(app, "login_weixin_miniapp", "1");
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity activity = controller.get();
        click(activity, R.id.user_login_policy_agreement_layout);
        click(activity, R.id.login_platform_weixin);
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri page = Uri.parse(shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("path"));
        String code = page.getQueryParameter("code");
        // Binding the code to the phone through the backend takes the place of finishing in the
        // mini program; the pause and resume that follow make the screen check the code.
        assertEquals(0, post("/api/user/wxAppLoginBind", "code", code, "phone", phone).get("code").getAsInt());
        controller.pause().resume();
        waitUntil(activity::isFinishing);
        assertEquals(phone, LoginHelper.getLoginUser(app, false).getUserName());
        // Checking the same code again fails, so a code logs in only once.
        assertNotEquals(0, post(app.getString(R.string.api_user_wx_app_login_check), "code", code).get("code").getAsInt());
    }

    @Test
    public void extraAndLoginFlagsPickTheLayout() {
        // Only the social layout (user_login_activity2) offers the "account login" entry.
        assertEquals(View.GONE, accountEntry(new Intent()));
        PrefsUtils.putString(app, "login_google", "1");
        assertEquals(View.VISIBLE, accountEntry(new Intent()));
        PrefsUtils.putString(app, "login_google", "0");
        PrefsUtils.putString(app, "login_weixin", "1");
        assertEquals(View.VISIBLE, accountEntry(new Intent()));
        // The accountLogin extra "1" picks the account layout even with WeChat still switched on.
        assertEquals(View.GONE, accountEntry(new Intent().putExtra("accountLogin", "1")));
    }

    private int accountEntry(Intent intent) {
        // Each call builds a new screen, so it reads the prefs as they stand at that moment.
        return start(intent).findViewById(R.id.login_platform_account).getVisibility();
    }

    @Test
    public void agreementAndPolicyOpenTheWebScreen() {
        // Both URLs are copied from the backend's settings; the screen adds a pkgname query
        // holding the app's package name.
        PrefsUtils.putString(app, "url_agreement", backend.settings.get("url_agreement"));
        PrefsUtils.putString(app, "url_policy", backend.settings.get("url_policy"));
        UserLoginActivity activity = start(new Intent());
        click(activity, R.id.login_agreement);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        click(activity, R.id.login_policy);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(backend.url() + "/static/agreement.html?pkgname=" + app.getPackageName(), agreement.getStringExtra("url"));
        assertEquals(backend.url() + "/static/policy.html?pkgname=" + app.getPackageName(), policy.getStringExtra("url"));
    }

    @Test
    public void parseLoginResultKeepsTheLoginOnlyOnCodeZero() {
        JsonObject ok = JsonParser.parseString("{\"code\":0,\"message\":\"登录成功\",\"data\":{\"token\":\"t1\",\"user\":{\"userId\":\"7\",\"userName\":\"n\",\"vip\":1}}}").getAsJsonObject();
        // With the last argument false, the user and the vip flag are kept but no token is stored;
        // passing true stores it.
        LoginApi.LoginResult result = LoginHelper.parseLoginResult(app, ok, "ACCOUNT", false);
        assertEquals("7", result.user.getUserId());
        assertEquals("", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));
        assertTrue(LoginHelper.isVip(app));
        LoginHelper.parseLoginResult(app, ok, "ACCOUNT", true);
        assertEquals("t1", PrefsUtils.getString(app, LoginHelper.KEY_TOKEN, ""));

        LoginHelper.clearLogin(app);
        // A non-zero code returns its code and message with no user and keeps no login, and an
        // empty object yields code -1.
        result = LoginHelper.parseLoginResult(app, JsonParser.parseString("{\"code\":3,\"message\":\"账号或密码错误\"}").getAsJsonObject(), "ACCOUNT", true);
        assertEquals(3, result.code);
        assertEquals("账号或密码错误", result.message);
        assertNull(result.user);
        assertNull(LoginHelper.getLoginUser(app, false));
        assertEquals(-1, LoginHelper.parseLoginResult(app, new JsonObject(), "TOKEN", false).code);
    }

    private UserLoginActivity start(Intent intent) {
        // setClass points any given Intent, even one holding only extras, at UserLoginActivity.
        return Robolectric.buildActivity(UserLoginActivity.class, intent.setClass(app, UserLoginActivity.class)).setup().get();
    }

    /** Submits the register or reset form the login screen started; returns its request. */
    private Intent runForm(UserLoginActivity activity, Class<? extends Activity> form, String phone, String password) {
        // Peeks, so the request stays queued and a caller that peeked earlier sees the same
        // Intent.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(form.getName(), request.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(form, request).setup().get();
        text(screen, R.id.sign_up_phone, phone);
        text(screen, R.id.sign_up_lpwd, password);
        click(screen, R.id.sign_up_submit);
        // Submitting goes to the backend asynchronously, hence the wait before reading the result
        // code.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return request;
    }

    private String register() {
        // 138 plus up to eight digits from nanoTime, so each call asks for a phone number not used
        // before.
        String phone = "138" + System.nanoTime() % 100000000;
        assertEquals(0, post("/api/user/register", "phone", phone, "password", "password1").get("code").getAsInt());
        return phone;
    }

    private JsonObject post(String path, String... fields) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Fields come as name, value pairs; an odd count makes fields[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // A one-element array lets the lambda set the reply, and waitUntil polls until it has.
        JsonObject[] answer = new JsonObject[1];
        EasyHttp.post(app).params(params).url(path).observeToJson().subscribe(json -> answer[0] = json);
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    private void click(Activity activity, int id) {
        // Moving the clock a second keeps this tap from counting as a fast repeat of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static AlertDialog dialog(UserLoginActivity activity) {
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The dialog is taken from the last fragment, which is the one added most recently.
        return (AlertDialog) ((EasyAlertDialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    private static String dialogMessage(UserLoginActivity activity) {
        return shadowOf(dialog(activity)).getMessage().toString();
    }
}
