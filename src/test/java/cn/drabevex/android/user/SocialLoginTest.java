/*
 * Tests the social sign-in buttons of UserLoginActivity against the test backend that
 * AppTesting.backend supplies. setUp wraps that backend's social-login route once so every
 * request's fields land in sent before the original handler answers. Each test switches platforms
 * on through PrefsUtils keys, starts the screen, and uses signIn to agree to the policy, tap a
 * platform button and answer the Intent it started for result. It then waits for the screen to
 * finish and compares chosen request fields joined with "|". Channel and installed packages are
 * changed through Robolectric's package manager shadow.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import backend.Backend;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.tools.ClickUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.PlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    /**
     * The route that setUp looks up and replaces with the recording wrapper.
     */
    private static final String SOCIAL_LOGIN = "/api/user/socialLogin";
    /** The fields of the last social login the backend got. */
    private static final Map<String, String> sent = new ConcurrentHashMap<>();
    /**
     * Static, so the wrapper is added only on the first setUp and later setUp calls do not add it
     * again.
     */
    private static boolean recording;
    private Context context;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        backend = AppTesting.backend(context);
        if (!recording) {
            // Notes what the app sends, then lets the real backend answer.
            Backend.Handler real = backend.handler(SOCIAL_LOGIN);
            backend.route(SOCIAL_LOGIN, request -> {
                // Cleared first so sent holds only the latest request's fields, never a mix of two
                // requests.
                sent.clear();
                sent.putAll(request.fields);
                return real.handle(request);
            });
            recording = true;
        }
        // A test that expects nothing sent must not see a login left by an earlier test.
        sent.clear();
        // The clock starts again with each test: this tap makes the last tap now.
        ClickUtils.isFastClick();
    }

    @Test
    public void buttonsFollowSettingsAndChannel() {
        // All five are switched on, yet on the default channel only WeChat and QQ show; the others
        // stay hidden.
        for (String key : new String[]{"login_weixin", "login_qq", "login_google", "login_facebook", "login_twitter"}) {
            PrefsUtils.putString(context, key, "1");
        }
        UserLoginActivity other = start();
        assertVisible(other, true, R.id.login_platform_weixin, R.id.login_platform_qq, R.id.login_register, R.id.login_forget);
        assertVisible(other, false, R.id.login_platform_sina, R.id.login_platform_huawei,
                R.id.login_platform_google, R.id.login_platform_facebook, R.id.login_platform_twitter);

        // With the Google channel and the Huawei ID package installed, the other platforms appear
        // and register and forget are hidden.
        googleChannel();
        installHuaweiId();
        UserLoginActivity google = start();
        assertVisible(google, true, R.id.login_platform_huawei, R.id.login_platform_google, R.id.login_platform_facebook, R.id.login_platform_twitter);
        assertVisible(google, false, R.id.login_register, R.id.login_forget);
    }

    @Test
    public void weixinSignInSendsProfileAndLogsIn() {
        PrefsUtils.putString(context, "login_weixin", "1");
        UserLoginActivity activity = start();
        // The extras play the part of what the WeChat app hands back; signIn returns the request
        // Intent so its target package can be checked.
        Intent request = signIn(activity, R.id.login_platform_weixin, Activity.RESULT_OK, new Intent()
                .putExtra("name", "小红").putExtra("gender", "女").putExtra("openid", "wx-o").putExtra("unionid", "wx-u"));
        assertEquals("com.tencent.mm", request.getPackage());
        AppTesting.waitUntil(activity::isFinishing);
        // "女" is sent as gender 2, and loginId takes the unionid rather than the openid.
        assertEquals("2|wx-u|wx-o", sent("gender", "loginId", "openid"));
        assertEquals("小红", LoginHelper.getLoginUser(context, false).getUserName());
    }

    @Test
    public void profileRules() {
        PrefsUtils.putString(context, "login_sina", "1");
        UserLoginActivity activity = start();
        signIn(activity, R.id.login_platform_sina, Activity.RESULT_OK, new Intent()
                .putExtra("location", "广东 深圳").putExtra("gender", "男").putExtra("uid", "s-1"));
        AppTesting.waitUntil(activity::isFinishing);
        // "广东 深圳" splits at the space into province and city, "男" becomes 1, the uid fills both
        // openid and loginId, and unionid goes out empty rather than missing.
        assertEquals("广东|深圳|1|s-1|s-1|", sent("province", "city", "gender", "openid", "loginId", "unionid"));

        LoginHelper.clearLogin(context);
        activity = start();
        signIn(activity, R.id.login_platform_sina, Activity.RESULT_OK, new Intent()
                .putExtra("location", "A B C").putExtra("gender", "保密").putExtra("openid", "s-o").putExtra("uid", "s-2"));
        AppTesting.waitUntil(activity::isFinishing);
        // A location with three parts leaves province and city empty, "保密" becomes 0, and the
        // given openid wins over the uid for openid and loginId.
        assertEquals("||0|s-o|s-o|", sent("province", "city", "gender", "openid", "loginId", "unionid"));
    }

    @Test
    public void cancelOrMissingResultSendsNothing() {
        PrefsUtils.putString(context, "login_weixin", "1");
        UserLoginActivity activity = start();
        // Cancel shows the cancel toast; RESULT_OK with no data shows the error toast instead.
        signIn(activity, R.id.login_platform_weixin, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.tips_login_social_cancel), ShadowToast.getTextOfLatestToast());
        signIn(activity, R.id.login_platform_weixin, Activity.RESULT_OK, null);
        assertEquals(context.getString(R.string.tips_login_social_error), ShadowToast.getTextOfLatestToast());
        // A login request always comes with its loading dialog.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty() && sent.isEmpty());
    }

    @Test
    public void qqWebAppIdIsUsedAndRestored() {
        PrefsUtils.putString(context, "login_qq_web", "1");
        PrefsUtils.putString(context, "social_qq_appid", "1001");
        PrefsUtils.putString(context, "social_qq_web_appid", "2002");
        UserLoginActivity activity = start();
        // With login_qq_web on, the QQ request carries the web app id 2002; leaving with back puts
        // the configured 1001 back into PlatformConfig.
        Intent request = signIn(activity, R.id.login_platform_qq, Activity.RESULT_CANCELED, null);
        assertEquals("com.tencent.mobileqq", request.getPackage());
        assertEquals("2002", request.getStringExtra("appid"));
        activity.onBackPressed();
        assertEquals("1001", PlatformConfig.getQQAppId());
    }

    @Test
    public void qqWebPageLogsInThroughTheWebScreen() throws Exception {
        PrefsUtils.putString(context, "login_qq_web", "1");
        // The app reads the page URL from prefs, so the backend's setting is copied there.
        PrefsUtils.putString(context, "url_login_qq_web", backend.settings.get("url_login_qq_web"));
        UserLoginActivity activity = start();
        // Driven by hand rather than through signIn, because the result must come from the web
        // screen this button opens.
        click(activity, R.id.user_login_policy_agreement_layout);
        click(activity, R.id.login_platform_qq);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        EasyWebActivity web = Robolectric.buildActivity(EasyWebActivity.class, request).setup().get();
        // The web screen shows a fragment whose view is the WebView; its last loaded URL must be
        // the configured page.
        WebView view = (WebView) web.getSupportFragmentManager().getFragments().get(0).getView();
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(backend.settings.get("url_login_qq_web"), url);

        // The page's part: its form, posted as the browser would, and the redirect it ends with.
        String form = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The regex takes the form's action attribute, which is resolved against the page URL so a
        // relative action works.
        URL action = new URL(new URL(url), form.replaceAll("(?s).*action=\"([^\"]+)\".*", "$1"));
        // An empty QQ number gets a plain 200 answer with no redirect.
        assertEquals(200, post(action, "qq=").getResponseCode());
        // A filled form answers with a redirect; post does not follow it, so Location holds the
        // URL the page would send the browser to.
        String location = post(action, "qq=10086&name=" + URLEncoder.encode("小Q", "UTF-8")).getHeaderField("Location");
        // The WebViewClient must claim the redirect URL, set RESULT_OK and finish the web screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location));
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing());

        // The login screen gets RESULT_OK with no data and completes the login on its own.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        AppTesting.waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The token stored in prefs belongs to the account the page created under the name "小Q".
        JsonObject user = user(action, PrefsUtils.getString(context, LoginHelper.KEY_TOKEN, ""));
        assertEquals("小Q", user.get("userName").getAsString());
        String again = post(action, "qq=10086").getHeaderField("Location");
        // Posting the same QQ number again redirects with a token for the same user, so one number
        // maps to one account.
        assertEquals(user, user(action, Uri.parse(again).getQueryParameter("token")));
    }

    @Test
    public void huaweiSignInLogsIn() {
        installHuaweiId();
        UserLoginActivity activity = start();
        Intent request = signIn(activity, R.id.login_platform_huawei, Activity.RESULT_OK, new Intent()
                .putExtra("openId", "hw-o").putExtra("unionId", "hw-u").putExtra("accessToken", "hw-t"));
        assertEquals("com.huawei.hwid", request.getPackage());
        AppTesting.waitUntil(activity::isFinishing);
        // Huawei sends platform HUAWEI, unionId as loginId, openId as openid, and its access
        // token.
        assertEquals("HUAWEI|hw-u|hw-o|hw-t", sent("platform", "loginId", "openid", "accessToken"));
    }

    @Test
    public void googleFailureOnlyLogsThenSignInLogsIn() {
        googleChannel();
        PrefsUtils.putString(context, "login_google", "1");
        UserLoginActivity activity = start();
        signIn(activity, R.id.login_platform_google, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.tips_login_social_start), ShadowToast.getTextOfLatestToast());
        // A canceled Google sign-in shows only the start toast: one toast in total, no cancel or
        // error toast.
        assertEquals(1, ShadowToast.shownToastCount());
        Intent request = signIn(activity, R.id.login_platform_google, Activity.RESULT_OK, new Intent()
                .putExtra("id", "g-1").putExtra("idToken", "g-token"));
        assertEquals("com.google.android.gms", request.getPackage());
        AppTesting.waitUntil(activity::isFinishing);
        // The Google id fills both loginId and openid, and the idToken is sent as accessToken.
        assertEquals("GOOGLE|g-1|g-1|g-token", sent("platform", "loginId", "openid", "accessToken"));
    }

    /** The account /api/user/info names for a token. */
    private static JsonObject user(URL base, String token) throws Exception {
        InputStream in = post(new URL(base, "/api/user/info"), "token=" + token).getInputStream();
        // Reads data.user from the JSON reply.
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("user");
    }

    private static HttpURLConnection post(URL url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects stay unfollowed so callers can read the Location header; writing the body
        // makes this a POST, sent when the caller first reads the response.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return connection;
    }

    private UserLoginActivity start() {
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    private void installHuaweiId() {
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        // Registering a package named com.huawei.hwid is what the Huawei button's visibility
        // depends on in these tests.
        shadowOf(context.getPackageManager()).installPackage(hms);
    }

    private void googleChannel() {
        // Sets UMENG_CHANNEL in the app's meta-data; these tests rely on "google" switching the
        // screen to the Google-channel buttons.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
    }

    /** Agrees to the policy, taps the button and answers the sign-in it starts; gives its Intent. */
    private Intent signIn(UserLoginActivity activity, int button, int resultCode, Intent result) {
        // Tapping the agreement layout again would withdraw consent, so it is tapped only when the
        // radio is not already selected.
        if (!activity.findViewById(R.id.user_login_policy_agreement_radio).isSelected()) {
            click(activity, R.id.user_login_policy_agreement_layout);
        }
        click(activity, button);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Hands the chosen result to the screen, and the idle below runs the work it posts to the
        // main looper.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    private void click(Activity activity, int id) {
        // Moving the clock a second first keeps ClickUtils.isFastClick from treating this tap as a
        // repeat of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String sent(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // A field the request did not carry comes back null and shows as "null" in the joined
            // string.
            values[i] = sent.get(keys[i]);
        }
        return String.join("|", values);
    }

    private static void assertVisible(Activity activity, boolean visible, int... ids) {
        for (int id : ids) {
            // The view's resource name is the failure message, so a failing assertion names the
            // view.
            assertEquals(activity.getResources().getResourceEntryName(id), visible, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }
}
