/*
 * Robolectric tests of the settings, account and logout flows, with AppTesting.backend set up
 * before each test. They follow the screens by reading the intent each one starts and then
 * building the next screen from it. logIn stores a successful login through
 * LoginHelper.parseLoginResult, standing in for what the login screen leaves behind. find walks a
 * view tree depth-first to reach title-bar views that have no ids of their own.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.user.LoginHelper;
import cn.drabevex.android.user.UserLoginActivity;
import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.easyandroid.helper.PrefsUtils;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class SettingUserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTesting.backend(context);
    }

    @Test
    public void homeSettingActionOpensSettingsWhoseFeedbackOpensAndBackLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first ImageView found depth-first in the title bar is the settings action.
        find(home.findViewById(R.id.titlebar), ImageView.class, null).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent so settings gets whatever extras the home screen passed.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.setting_feedback).performClick();
        intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("意见反馈", intent.getStringExtra("title"));
        // The back control is found by its label, 返回, since only its text tells it apart.
        find(setting.findViewById(R.id.titlebar), TextView.class, "返回").performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void accountOffersLoginThenShowsTheLoggedInUser() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_user).performClick();
        // The controller is kept so the user screen's lifecycle can be driven around the login.
        ActivityController<UserActivity> controller = Robolectric.buildActivity(UserActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        UserActivity user = controller.get();
        View login = user.findViewById(R.id.user_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());

        // What the login screen leaves on a successful login, then the user screen comes back.
        controller.pause().stop();
        // Logging in while the screen is stopped means the user can only show up when the screen
        // reads the login again on restart.
        logIn();
        controller.restart().resume();
        assertEquals(View.GONE, login.getVisibility());
        // Joins the id view and name view texts so one check covers both.
        assertEquals("用户ID：u7 小明", ((TextView) user.findViewById(R.id.user_id)).getText() + " " + ((TextView) user.findViewById(R.id.user_name)).getText());
    }

    @Test
    public void logOutClearsTheUserAndRestartsHomeWhileTheUserScreenCloses() {
        // The user is logged in before the home screen exists, so logout has a session to clear.
        logIn();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = setting.findViewById(R.id.setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        assertNull(LoginHelper.getLoginUser(context, false));
        assertTrue(setting.isFinishing());

        // With nobody logged in, a newly opened user screen finishes at once.
        assertTrue(Robolectric.buildActivity(UserActivity.class).setup().get().isFinishing());
        // Clears earlier started intents so the next one read is the restart.
        shadowOf(home.get()).clearNextStartedActivities();
        // A pause and resume makes the home screen act on the logout. It finishes and starts anew
        // with FLAG_ACTIVITY_CLEAR_TASK.
        home.pause().resume();
        assertTrue(home.get().isFinishing());
        assertTrue((shadowOf(home.get()).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // With a default of 0, this passes whether the restart flag was cleared or never written.
        assertEquals(0, PrefsUtils.getInt(context, "restart_app", 0));
    }

    private void logIn() {
        // The answer has code 0, token t7 and user u7 named 小明; "account" and true are passed as
        // they stand.
        LoginHelper.parseLoginResult(context, JsonParser.parseString(
                "{\"code\":0,\"message\":\"ok\",\"data\":{\"token\":\"t7\",\"user\":{\"userId\":\"u7\",\"userName\":\"小明\",\"vip\":0}}}").getAsJsonObject(), "account", true);
    }

    /** The first view of the type (with the text, when given) under root. */
    public static View find(View root, Class<?> type, String text) {
        // When text is given the view is cast to TextView, so text may only be used with TextView
        // types; null text matches on type alone.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        // Only a ViewGroup's children are searched. The first match in child order wins, so an
        // earlier branch hides later ones.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing under root matches.
        return null;
    }
}
