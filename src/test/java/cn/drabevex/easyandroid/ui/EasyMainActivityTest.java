/*
 * Robolectric tests of the home screen's base behaviour, driven by string settings from
 * preferences or the backend. They cover the home dialog and its repeat interval, the big-image
 * dialog, the home button, shortcuts, the notification prompt, and the back-key exit and comment
 * invite. Restart and update checks are covered too. launch writes key/value preferences, builds
 * MainActivity and drains the main looper. The dialog, alert, message, click and back helpers then
 * find and press whatever dialog is showing. setUp makes IO work run on the calling thread, so a
 * launch's answers have all arrived once the looper is idle. tearDown undoes that.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import backend.Backend;

import testing.AppTesting;

import cn.drabevex.dict.chengyucaicai.R;
import cn.drabevex.dict.chengyucaicai.ui.MainActivity;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EasyMainActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /**
     * Holds the most recent launch's controller so a test can drive a configuration change on it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = AppTesting.backend(app);
        // Requests run as they are made, so a launch's answers are all in once the looper is idle.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Restores RxJava's default schedulers so the trampoline does not reach other tests.
        RxJavaPlugins.reset();
    }

    /**
     * Settings come as key, value pairs: launch("a", "1", "b", "2") writes a=1 and b=2. An odd
     * count throws on the missing value.
     */
    private MainActivity launch(String... settings) {
        for (int i = 0; i < settings.length; i += 2) {
            PrefsUtils.putString(app, settings[i], settings[i + 1]);
        }
        MainActivity activity = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Draining the looper lets posted work such as dialogs appear before the caller checks.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last DialogFragment, in fragment order, whose dialog still exists. Dismissed
     * fragments are skipped, and null means no dialog is up.
     */
    private static DialogFragment dialog(MainActivity activity) {
        DialogFragment last = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            last = fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null ? (DialogFragment) fragment : last;
        }
        return last;
    }

    private static AlertDialog alert(MainActivity activity) {
        // Assumes a dialog is showing and that it is an AlertDialog.
        return (AlertDialog) dialog(activity).getDialog();
    }

    private static String message(MainActivity activity) {
        return ((TextView) alert(activity).findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(MainActivity activity, int button) {
        alert(activity).getButton(button).performClick();
        // Idling after the press lets the button's action and any dismissal run.
        idle();
    }

    private static void back(MainActivity activity) {
        // Calls onKeyDown directly, so only the activity's own key handling is tested.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void homeDialogFromBackendShowsOnceInItsIntervalAndLookOpensTheUrl() {
        // An interval of 3600000 ms is one hour between showings.
        Map<String, String> settings = Map.of("home_dialog_type", "url", "home_dialog_action", "https://m.example/a",
                "home_dialog_title", "活动", "home_dialog_content", "新活动", "home_dialog_show_interval", "3600000");
        // The settings come from the backend here, and the finally block removes just these keys.
        backend.settings.putAll(settings);
        try {
            // The first launch shows no dialog even with the backend settings in place; the second
            // launch shows it.
            assertNull(dialog(launch()));
            assertEquals(1, PrefsUtils.getInt(app, "app_open_times", 0));
            MainActivity activity = launch();
            assertEquals("新活动", message(activity));
            click(activity, AlertDialog.BUTTON_POSITIVE);
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals("cn.drabevex.easyandroid.EasyWebActivity", web.getComponent().getClassName());
            assertEquals("https://m.example/a", web.getStringExtra("url"));
            assertEquals("活动", web.getStringExtra("title"));

            // A third launch inside the hour shows nothing.
            assertNull(dialog(launch()));
            // Setting the last showing 3600001 ms back puts it one millisecond past the interval,
            // so the dialog returns.
            PrefsUtils.putLong(app, "home_dialog_last_show_time", System.currentTimeMillis() - 3600001);
            assertEquals("新活动", message(launch()));
        } finally {
            backend.settings.keySet().removeAll(settings.keySet());
        }
    }

    @Test
    public void bigImageHomeDialogRunsItsActionOnTap() {
        // The args string from=home becomes the started intent's "from" extra.
        MainActivity activity = launch("home_dialog_type", "class", "home_dialog_action", "cn.drabevex.dict.chengyucaicai.ui.CaicaiActivity",
                "home_dialog_args", "from=home", "home_dialog_big_img", backend.url() + "/static/preload1.png");
        EasyTypeImageDialogFragment dialog = (EasyTypeImageDialogFragment) dialog(activity);
        // The dialog's view is the image itself, loaded from the backend's static file.
        assertNotNull(((ImageView) dialog.getView()).getDrawable());
        dialog.getView().performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.dict.chengyucaicai.ui.CaicaiActivity", started.getComponent().getClassName());
        assertEquals("home", started.getStringExtra("from"));
        // Tapping the image also dismisses the dialog.
        assertNull(dialog(activity));
    }

    @Test
    public void rotationKeepsTheHomeScreenAndItsDialog() {
        MainActivity activity = launch("home_dialog_type", "action", "home_dialog_action", "tel:10086", "home_dialog_content", "新活动");
        // Switches to landscape. Getting the same instance back means the activity handles the
        // change itself instead of being recreated.
        RuntimeEnvironment.setQualifiers("+land");
        assertSame(activity, controller.configurationChange().get());
        idle();
        assertEquals("新活动", message(activity));
        // The open count stays at 1, so rotation is not counted as another open.
        assertEquals(1, PrefsUtils.getInt(app, "app_open_times", 0));
        click(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(dialog(activity));
    }

    @Test
    public void homeButtonShowsActsAndHides() {
        MainActivity activity = launch("home_button_type", "action", "home_button_action", "tel:10086",
                "home_button_img", backend.url() + "/static/preload2.png");
        View layout = activity.findViewById(R.id.home_button_layout);
        ImageView image = activity.findViewById(R.id.home_button_image);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertNotNull(image.getDrawable());
        image.performClick();
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.home_button_delete).performClick();
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void shortcutsSkipTheMalformedOne() {
        // A shortcut is a query-style string; each use appends its own id.
        String shortcut = "shortlabel=猜&longlabel=猜成语&iconid=ic_action_setting&classname=cn.drabevex.dict.chengyucaicai.ui.CaicaiActivity&id=";
        // shortcut_2 cannot be parsed and is left out, so the remaining ids keep their order, a
        // then c.
        launch("shortcut_enable", "1", "shortcut_1", shortcut + "a", "shortcut_2", "not a shortcut", "shortcut_3", shortcut + "c");
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        assertEquals("a", shortcuts.get(0).getId());
        assertEquals("c", shortcuts.get(1).getId());
        assertEquals("cn.drabevex.dict.chengyucaicai.ui.CaicaiActivity", shortcuts.get(1).getIntent().getComponent().getClassName());
    }

    @Test
    public void notificationPromptEveryFourthOpenUntilIgnored() {
        // With notifications off, the prompt can be shown.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Each launch adds one to app_open_times, as the first test shows. Presets 2, 3, 11 and 15
        // make the 3rd, 4th, 12th and 16th opens, and only multiples of four prompt.
        assertNull(dialog(launch("app_open_times", "2")));
        MainActivity activity = launch("app_open_times", "3");
        // The negative button uses the system's cancel label.
        assertEquals(app.getString(android.R.string.cancel), alert(activity).getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity = launch("app_open_times", "11");
        // Declining on the 12th open stops the prompt, so the 16th stays quiet.
        click(activity, AlertDialog.BUTTON_NEGATIVE);
        assertNull(dialog(launch("app_open_times", "15")));
    }

    @Test
    public void backKeyAsksBeforeLeavingOrToasts() {
        MainActivity activity = launch();
        back(activity);
        assertEquals(app.getString(R.string.tips_sure_to_exit), message(activity));
        click(activity, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        activity = launch();
        // With exit confirmation off, the first back press only shows a toast, and the second
        // press finishes.
        activity.exitConfirmEnabled = false;
        back(activity);
        assertEquals(app.getString(R.string.tips_click_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertNull(dialog(activity));
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentInviteOnEveryModPlusOnePressOfANewVersion() {
        // With mod number 2, the second back press brings the comment invite; the other presses
        // here ask to confirm exit.
        MainActivity activity = launch("back_comment_invite_mod_num", "2");
        back(activity);
        click(activity, AlertDialog.BUTTON_NEGATIVE);
        back(activity);
        assertEquals(app.getString(R.string.comment_invite_content), message(activity));
        click(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        back(activity);
        assertEquals(app.getString(R.string.tips_sure_to_exit), message(activity));
        click(activity, AlertDialog.BUTTON_NEGATIVE);

        // An older invite counts again, and shows on the third counted press after the last.
        PrefsUtils.putString(app, "back_comment_invite_ver_code", "1060");
        // Two presses are dismissed, and the third brings the invite, where the neutral button
        // opens feedback.
        for (int press = 1; press < 3; press++) {
            back(activity);
            click(activity, AlertDialog.BUTTON_NEGATIVE);
        }
        back(activity);
        click(activity, AlertDialog.BUTTON_NEUTRAL);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.android.feedback.FeedbackActivity", feedback.getComponent().getClassName());
        assertEquals("from_main_activity", feedback.getStringExtra("custom"));
    }

    @Test
    public void restartAppRestartsThroughTheLaunchIntentUnlessDebuggable() {
        // The restart goes through SplashActivity with FLAG_ACTIVITY_CLEAR_TASK. The flag is
        // written back as 0, which the default of -1 makes visible.
        MainActivity activity = launch("restart_app", "1");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.dict.chengyucaicai.ui.SplashActivity", restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(activity.isFinishing());
        assertEquals(0, PrefsUtils.getInt(app, "restart_app", -1));

        // Once the app is marked debuggable, the same setting no longer finishes the screen.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(launch("restart_app", "1").isFinishing());
    }

    @Test
    public void updateDialogOnlyForANewerVersion() {
        // With the backend's usual version code, no update dialog shows.
        assertNull(dialog(launch()));
        // A higher versionCode makes the dialog show; the finally block puts back 1061 so later
        // tests see no update.
        backend.version.addProperty("versionCode", 1062);
        try {
            MainActivity activity = launch();
            assertEquals("已是最新版本", message(activity));
            click(activity, AlertDialog.BUTTON_POSITIVE);
            // The positive button opens the apk on the backend.
            assertEquals(backend.url() + "/static/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            backend.version.addProperty("versionCode", 1061);
        }
    }
}
