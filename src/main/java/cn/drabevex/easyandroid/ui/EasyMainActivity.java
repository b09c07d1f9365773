/*
 * Main screen activity whose setup runs in initMainScreen and is driven almost entirely by stored
 * preferences and manifest metadata. In order, it runs a signature gate, sharing and analytics
 * setup, optional embedded web pages, cache cleanup on a background thread, dynamic launcher
 * shortcuts and a home icon button. It then shows at most one of a home dialog, a notification
 * prompt or an update check, with the shared dialogShownThisLaunch flag deciding which one wins.
 * Intent extras can forward a pending action and start a user-info-then-preload chain. The back
 * key layers a comment invite, an exit confirmation or a double-press timer over finishWithAnim,
 * and onResume honours a stored restart request and a sharing-credential refresh flag.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.collection.SimpleArrayMap;

import cn.drabevex.adplus.AdPlusInterstitialActivity;
import cn.drabevex.adplus.google.GoogleAdsUtils;
import cn.drabevex.android.R;
import cn.drabevex.android.autoupdate.AutoUpdateUtils;
import cn.drabevex.android.brand.BrandTagger;
import cn.drabevex.android.signature.AppSignatureUtils;
import cn.drabevex.android.notification.NotificationChannelUtils;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.android.user.LoginApi;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.EasyWebFragment;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.data.result.ResultWrapper;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyTypeImageDialogFragment;
import cn.drabevex.easyandroid.easyjni.EasyJinUtils;
import cn.drabevex.easyandroid.easypermission.PermissionUtils;
import cn.drabevex.easyandroid.helper.IntentUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.helper.ToastUtils;
import cn.drabevex.easyandroid.helper.file.CacheDirUtils;
import cn.drabevex.easyandroid.helper.image.ImageLoader;
import cn.drabevex.easyandroid.helper.app.AppVersionUtils;
import cn.drabevex.easyandroid.helper.app.CommentInviteUtils;
import cn.drabevex.easyandroid.helper.app.DebugUtils;
import cn.drabevex.easyandroid.helper.app.NotificationUtils;
import cn.drabevex.easyandroid.helper.app.SignatureUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.AnalyticsUtils;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.view.squareview.SquareImageView;

import com.google.gson.JsonObject;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EasyMainActivity extends AdPlusInterstitialActivity {
    /**
     * When true, the back key asks for confirmation in a dialog. When false, onKeyDown falls back
     * to the two-second double-press rule instead. It is protected so a subclass can switch the
     * mode.
     */
    protected boolean exitConfirmEnabled = true;
    /**
     * Shared by the home dialog, notification prompt and update-check steps, so only the first
     * eligible one runs and the later ones see true and skip. Nothing resets it, so a second
     * initMainScreen call on the same instance shows none of them.
     */
    protected boolean dialogShownThisLaunch = false;
    /**
     * Set only in onCreate from the launching intent. initMainScreen reads it to decide whether to
     * run the user info and preload chain.
     */
    protected boolean needPreload = false;
    /**
     * Time in milliseconds of the last back press that showed the press-again toast. Zero means no
     * press yet, so the first press lands far outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Defaults to false when the extra is absent, so the preload chain runs only when the
        // launching intent asks for it.
        needPreload = IntentUtils.getBooleanExtra(getIntent(), "needPreload", false);
    }

    @Override
    public void initMainScreen() {
        // Setup continues if SignatureUtils.isValid passes, or if the current signature equals the
        // decrypted stored app_signature. Only when both checks fail does the activity finish and
        // return, skipping every step below.
        String signature = AppSignatureUtils.getSignature(activity);
        String spSignature = SpUtils.getString(activity, "app_signature");
        if (!SignatureUtils.isValid(activity) && !TextUtils.equals(signature, EasyJinUtils.aesDecrypt(spSignature))) {
            finish();
            return;
        }

        // 注册友盟分享
        SocialUtils.init(getApplicationContext());

        // 记录当前版本号
        PrefsUtils.putString(activity, "last_ver_code", AppVersionUtils.getVersionCode(activity) + "");

        // 获取User-Agent
        PrefsUtils.putString(activity, "user_agent", "" + new WebView(activity).getSettings().getUserAgentString());

        // 初始化友盟统计
        AnalyticsUtils.init(getApplicationContext(), null);

        // 品牌标记
        BrandTagger.tag(activity, "brand", null);

        // 魔术填充
        if (!TextUtils.isEmpty(PrefsUtils.getString(activity, "home_magic_url", ""))&&ResourceUtils.getLayoutResId(activity, "home_magic_layout")>0) {
            String home_magic_url = PrefsUtils.getString(activity, "home_magic_url", "");
            int layout_id = ResourceUtils.getLayoutResId(activity, "home_magic_layout");
            View layout = ViewUtils.findView(activity, layout_id);
            // The replace happens only when the container exists, is a ViewGroup, is not currently
            // visible, and the URL is http or https as judged by URLUtil.isNetworkUrl. Otherwise
            // the stored URL is ignored for this launch.
            if (layout != null && URLUtil.isNetworkUrl(home_magic_url) && layout.getVisibility() != View.VISIBLE && layout instanceof ViewGroup) {
                // commitNowAllowingStateLoss applies the fragment synchronously, so the block
                // below sees the result. It also avoids an exception if state was already saved.
                getSupportFragmentManager().beginTransaction()
                        .replace(layout_id, new EasyWebFragment().putArgument("url", home_magic_url)).commitNowAllowingStateLoss();
            }
        }

        // 缓存目录为空时，显示默认网页
        File dir = new File(CacheDirUtils.getImageCacheDir(activity));
        // A missing directory, a null listFiles result (not a directory, or an I/O error) or zero
        // files all count as an empty image cache. The same container then gets the fixed page,
        // replacing whatever the block above put there as long as the container is still not
        // visible.
        if((!dir.exists() || dir.listFiles() == null || dir.listFiles().length <= 0) && ResourceUtils.getLayoutResId(activity, "home_magic_layout")>0){
            String home_magic_url = "https://homepage.example";
            int layout_id = ResourceUtils.getLayoutResId(activity, "home_magic_layout");
            View layout = ViewUtils.findView(activity, layout_id);
            if (layout != null && URLUtil.isNetworkUrl(home_magic_url) && layout.getVisibility() != View.VISIBLE && layout instanceof ViewGroup) {
                getSupportFragmentManager().beginTransaction()
                        .replace(layout_id, new EasyWebFragment().putArgument("url", home_magic_url)).commitNowAllowingStateLoss();
            }
        }

        // The flag must be exactly "1". The default "0" means no notification channel is created
        // here.
        if (TextUtils.equals(PrefsUtils.getString(activity, "show_notification_info", "0"), "1")) {
            NotificationChannelUtils.create(activity);
        }

        // 清理缓存
        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Throwable {
                // Runs inside map on the io scheduler, so the file expiry work and the
                // content-resolver delete stay off the main thread. The disk cache gets 24 * 60 *
                // 60 = 86400 and the temp dir gets -1. The returned 1 is a placeholder value that
                // nobody reads.
                CacheDirUtils.setExpiry(activity, CacheDirUtils.getDiskCacheDir(activity), 24 * 60 * 60);
                CacheDirUtils.setExpiry(activity, CacheDirUtils.getTempDir(activity), -1);

                // Deletes rows from the shared external images table whose DESCRIPTION column
                // equals this app's package name, so only images tagged that way are removed.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DESCRIPTION + "= '" + getPackageName() + "'", null);

                return 1;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Throwable {

            }
        }, new Consumer<Throwable>() {
            // Failures are swallowed here. With no error consumer, RxJava would route the
            // exception to its global handler, which by default crashes the app.
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        });

        // 快捷入口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && TextUtils.equals(PrefsUtils.getString(activity, "shortcut_enable", "0"), "1")) {
            // Runs only on API 25 (N_MR1) and above, where ShortcutManager exists, and only when
            // the stored switch is "1".
            ShortcutManager shortcutManager = activity.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> shortcutInfoList = new ArrayList();
            // Reads the fixed slots shortcut_1, shortcut_2 and shortcut_3. Empty slots and strings
            // that parse to nothing are skipped.
            for (int i = 1; i <= 3; i++) {
                String shortcut = PrefsUtils.getString(activity, "shortcut_" + i, "");
                if (!TextUtils.isEmpty(shortcut)) {
                    SimpleArrayMap<String, String> shortcutMaps = ShortcutParser.parse(shortcut);
                    if (shortcutMaps == null || shortcutMaps.size() <= 0) {
                        continue;
                    }
                    // A slot is dropped unless it has id, shortlabel, longlabel and classname,
                    // plus an iconid that names an existing drawable. pkgname is optional and
                    // defaults to this package.
                    if (!shortcutMaps.containsKey("id") || !shortcutMaps.containsKey("shortlabel") || !shortcutMaps.containsKey("longlabel") || !shortcutMaps.containsKey("iconid") || ResourceUtils.getDrawableResId(activity, shortcutMaps.get("iconid")) <= 0 || !shortcutMaps.containsKey("classname")) {
                        continue;
                    }
                    // The whole raw slot string travels in the "args" extra, so the target
                    // activity can parse the same key/value set again. ACTION_VIEW gives the
                    // intent the action that shortcut intents need.
                    ShortcutInfo.Builder builder = new ShortcutInfo.Builder(activity, shortcutMaps.get("id"))
                            .setShortLabel(shortcutMaps.get("shortlabel"))
                            .setLongLabel(shortcutMaps.get("longlabel"))
                            .setIcon(Icon.createWithResource(activity, ResourceUtils.getDrawableResId(activity, shortcutMaps.get("iconid"))))
                            .setIntent(new Intent(Intent.ACTION_VIEW).setClassName(shortcutMaps.containsKey("pkgname") ? shortcutMaps.get("pkgname") : getPackageName(), shortcutMaps.get("classname"))
                                    .putExtra("args", shortcut));
                    shortcutInfoList.add(builder.build());
                }
            }
            // setDynamicShortcuts replaces every existing dynamic shortcut. If all three slots are
            // rejected, the empty list clears earlier ones; with the switch off, this line is
            // never reached and old shortcuts stay.
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }

        // 首页图标按钮
        if (!TextUtils.isEmpty(PrefsUtils.getString(activity, "home_button_type", "")) && !TextUtils.isEmpty(PrefsUtils.getString(activity, "home_button_action", "")) && ResourceUtils.getLayoutResId(activity, "home_button_image") > 0) {
            // Requires a stored type and action plus a view id named home_button_image, looked up
            // through ResourceUtils.getLayoutResId. An empty image URL still goes to the loader.
            String home_button_img = PrefsUtils.getString(activity, "home_button_img", "");
            int button_img_id = ResourceUtils.getLayoutResId(activity, "home_button_image");
            SquareImageView squareImageView = ViewUtils.findView(activity, button_img_id);
            if (squareImageView != null) {
                ImageLoader.with(activity).load(home_button_img).into(squareImageView);
            }
            // The layout is made visible even when the image view was not found. The click
            // listeners below are attached through rootView by R.id.
            ViewUtils.setVisibility(rootView, R.id.home_button_layout, View.VISIBLE);
            ViewUtils.setOnClickListener(rootView, R.id.home_button_delete, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding is not persisted, so the button returns the next time initMainScreen
                    // runs with the same preferences.
                    ViewUtils.setVisibility(rootView, R.id.home_button_layout, View.GONE);
                }
            });
            ViewUtils.setOnClickListener(rootView, R.id.home_button_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values are reread at click time, so preference changes made after setup take
                    // effect. The ternaries turn a null result into "".
                    String home_button_title = PrefsUtils.getString(activity, "home_button_title", "");
                    String home_button_type = PrefsUtils.getString(activity, "home_button_type", "");
                    String home_button_action = PrefsUtils.getString(activity, "home_button_action", "");
                    String home_button_args = PrefsUtils.getString(activity, "home_button_args", "");
                    EasyTypeAction.start(activity, TextUtils.isEmpty(home_button_title) ? "" : home_button_title,
                            TextUtils.isEmpty(home_button_type) ? "" : home_button_type,
                            TextUtils.isEmpty(home_button_action) ? "" : home_button_action,
                            TextUtils.isEmpty(home_button_args) ? "" : home_button_args);
                }
            });
        }

        // 首页弹窗
        if (!dialogShownThisLaunch && !TextUtils.isEmpty(PrefsUtils.getString(activity, "home_dialog_type", "")) && !TextUtils.isEmpty(PrefsUtils.getString(activity, "home_dialog_action", ""))) {
            String home_dialog_title = PrefsUtils.getString(activity, "home_dialog_title", "");
            String home_dialog_content = PrefsUtils.getString(activity, "home_dialog_content", "");
            String home_dialog_img = PrefsUtils.getString(activity, "home_dialog_img", "");
            String home_dialog_big_img = PrefsUtils.getString(activity, "home_dialog_big_img", "");
            String home_dialog_type = PrefsUtils.getString(activity, "home_dialog_type", "");
            String home_dialog_action = PrefsUtils.getString(activity, "home_dialog_action", "");
            String home_dialog_args = PrefsUtils.getString(activity, "home_dialog_args", "");
            // The interval is compared with elapsed milliseconds and defaults to 1000. For
            // example, if the dialog was last shown at t, it is skipped at t+800 and shown at
            // t+1500.
            int dialog_show_interval = PrefsUtils.getInt(activity, "home_dialog_show_interval", 1000);
            long last_show_time = PrefsUtils.getLong(activity, "home_dialog_last_show_time", 0);
            if ((System.currentTimeMillis() - last_show_time) > dialog_show_interval) {
                // The flag and the timestamp are written before showing, so the notification
                // prompt and update check skip this launch. The next launch also measures the
                // interval from now.
                dialogShownThisLaunch = true;
                PrefsUtils.putLong(activity, "home_dialog_last_show_time", System.currentTimeMillis());
                // A non-empty big image selects the image-only dialog. Otherwise the text dialog
                // is shown with title, content and small image. Both dialogs are non-cancelable.
                if (TextUtils.isEmpty(home_dialog_big_img)) {
                    EasyTypeDialogFragment.newInstance()
                            .setTitle(home_dialog_title)
                            .setContent(home_dialog_content)
                            .setImage(home_dialog_img)
                            .setType(home_dialog_type)
                            .setAction(home_dialog_action)
                            .setArgs(home_dialog_args)
                            .setPositive(R.string.dialog_look, null)
                            .setNegative(android.R.string.cancel, null)
                            .cancelable(false)
                            .show(activity);
                }else{
                    EasyTypeImageDialogFragment.newInstance()
                            .setImageUrl(home_dialog_big_img)
                            .setType(home_dialog_type)
                            .setAction(home_dialog_action)
                            .setArgs(home_dialog_args)
                            .cancelable(false)
                            .show(activity);
                }
            }
        }

        // 推送通知设置提示
        if (!dialogShownThisLaunch && !AppStateUtils.isAppActive(activity) && !TextUtils.isEmpty(AppVersionUtils.getMetaData(activity, "UMENG_MESSAGE_SECRET")) && PrefsUtils.getInt(activity, "notification_enable_ignore", 0) == 0 && PrefsUtils.getInt(activity, "app_open_times", 0) % 4 == 3 && !NotificationUtils.isEnabled(activity, null)) {
            // Conditions: the app is not marked active, the manifest has a message secret, the
            // user has not chosen to ignore, the open count mod 4 equals 3 (3, 7, 11, ...) and
            // notifications are disabled. The open count is read here, never incremented.
            dialogShownThisLaunch = true;
            // This count picks the negative button. At 7 opens it is a plain cancel; at 11 it
            // becomes an ignore button that stores notification_enable_ignore = 1, stopping every
            // later prompt.
            int app_open_times = PrefsUtils.getInt(activity, "app_open_times", 0);
            EasyAlertDialogFragment.newInstance()
                    .setTitle(R.string.dialog_notice)
                    .setContent(R.string.tips_notification_enable_message)
                    .setPositive(R.string.easypermission_settings_dialog_ok, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // Request code 1234 comes back through onActivityResult, which here
                            // only forwards results to SocialUtils.
                            PermissionUtils.openSettings(activity, 1234);
                        }
                    })
                    .setNegative(app_open_times >= 10 ? R.string.tips_notification_enable_ignore : android.R.string.cancel, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            if (app_open_times >= 10) {
                                PrefsUtils.putInt(activity, "notification_enable_ignore", 1);
                            }
                        }
                    })
                    .show(activity);
        }

        // 检测升级
        if (!dialogShownThisLaunch) {
            // The update check runs only when no earlier dialog claimed this launch, and it marks
            // the flag itself for consistency.
            dialogShownThisLaunch = true;
            AutoUpdateUtils.check(activity, false);
        }

        // Both splash_type and splash_action must be present. Title and args may be absent and
        // then default to "".
        if (IntentUtils.hasExtra(getIntent(), "splash_type") && IntentUtils.hasExtra(getIntent(), "splash_action")) {
            String splash_title = IntentUtils.getStringExtra(getIntent(), "splash_title", "");
            String splash_type = IntentUtils.getStringExtra(getIntent(), "splash_type", "");
            String splash_action = IntentUtils.getStringExtra(getIntent(), "splash_action", "");
            String splash_args = IntentUtils.getStringExtra(getIntent(), "splash_args", "");
            EasyTypeAction.start(activity, TextUtils.isEmpty(splash_title) ? "" : splash_title,
                    TextUtils.isEmpty(splash_type) ? "" : splash_type,
                    TextUtils.isEmpty(splash_action) ? "" : splash_action,
                    TextUtils.isEmpty(splash_args) ? "" : splash_args);
        }

        if (needPreload) {
            // observeOn(io) before flatMap moves the PreloadLoader.load call onto an io thread
            // wherever fetchUserInfo emits. Preload starts only after user info arrives; a fetch
            // error skips it and is swallowed below. Results are ignored, so any effect lives
            // inside PreloadLoader.
            LoginApi.fetchUserInfo(activity).observeOn(Schedulers.io()).flatMap(new Function<JsonObject, ObservableSource<ResultWrapper<Preload>>>() {
                @Override
                public ObservableSource<ResultWrapper<Preload>> apply(JsonObject jsonObject) throws Throwable {
                    return PreloadLoader.load(activity);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResultWrapper<Preload>>() {
                @Override
                public void accept(ResultWrapper<Preload> preloadResultWrapper) throws Throwable {

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {

                }
            });
        }

        // Google渠道
        if("google".equalsIgnoreCase(AppVersionUtils.getMetaData(activity, "UMENG_CHANNEL"))) {
            // Ads are initialised only when the UMENG_CHANNEL metadata equals "google", ignoring
            // case. A missing value never matches.
            GoogleAdsUtils.init(activity, null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result, including request 1234 from the settings prompt, so the sharing
        // SDK can finish its callbacks.
        SocialUtils.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not call super. Every exit path here, including the dialog buttons, ends in
        // finishWithAnim with the hold and zoom-out animations.
        finishWithAnim(R.anim.easy_hold, R.anim.easy_zoom_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases sharing state after the base class has run its own teardown.
        SocialUtils.onDestroy(activity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back-key branch returns true, marking the key handled, so the activity leaves only
        // through the explicit onBackPressed calls below. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 评论提醒
            long ver_code = Integer.parseInt(PrefsUtils.getString(activity, "back_comment_invite_ver_code", "0"));
            long cur_ver_code = AppVersionUtils.getVersionCode(activity);
            if (ver_code < cur_ver_code && !AppStateUtils.isAppActive(activity)) {
                // The counter grows on each qualifying back press.
                PrefsUtils.putInt(activity, "back_comment_invite_show_times", PrefsUtils.getInt(activity, "back_comment_invite_show_times", 0) + 1);
                int mod_num = PrefsUtils.getInt(activity, "back_comment_invite_mod_num", 5);
                // With the default mod_num of 5, the invite appears when count % 6 == 5, that is
                // on the 5th, 11th and 17th press. It returns before the exit logic below.
                if (PrefsUtils.getInt(activity, "back_comment_invite_show_times", 0) % (mod_num + 1) == mod_num) {
                    // Records the current version as the one the invite was shown for.
                    PrefsUtils.putLong(activity, "back_comment_invite_ver_code", cur_ver_code);
                    EasyAlertDialogFragment.newInstance()
                            .setTitle(R.string.dialog_notice)
                            .setContent(R.string.comment_invite_content)
                            .setPositive(R.string.comment_invite_ok, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    CommentInviteUtils.goComment(activity);
                                }
                            })
                            .setNeutral(R.string.comment_invite_feedback, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    // Feedback opens through the generic type action with type
                                    // "class" and a fixed args string.
                                    EasyTypeAction.start(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "custom=from_main_activity");
                                }
                            })
                            .setNegative(R.string.dialog_exit, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                                @Override
                                public void onClick(EasyAlertDialogFragment dialog, int which) {
                                    // Choosing exit in the invite leaves directly, without the
                                    // confirmation dialog.
                                    onBackPressed();
                                }
                            }).show(activity);
                    return true;
                }
            }

            // 确认退出
            if (exitConfirmEnabled) {
                // The confirmation dialog appears on every back press in this mode. Cancel only
                // closes it.
                EasyAlertDialogFragment.newInstance()
                        .setTitle(R.string.dialog_notice)
                        .setContent(R.string.tips_sure_to_exit)
                        .setPositive(android.R.string.ok, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialog, int which) {
                                onBackPressed();
                            }
                        })
                        .setNegative(android.R.string.cancel, null)
                        .show(activity);
            } else if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                // A second press within 2000 ms exits. For example, a press at 10000 shows the
                // toast, a press at 11500 exits, and a press at 12500 instead would show the toast
                // again and restart the window.
                onBackPressed();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show(activity, getString(R.string.tips_click_again_to_exit));
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 调试模式不能重启应用
        if (DebugUtils.isDebug(activity)) {
            // Debug builds skip both the restart and the credential refresh below.
            return;
        }

        // The flag is cleared before relaunching so the new instance does not restart again. The
        // launch intent clears the task and this activity finishes.
        if (PrefsUtils.getInt(activity, "restart_app", 0) == 1) {
            PrefsUtils.putInt(activity, "restart_app", 0);
            startActivity(AppVersionUtils.getLaunchIntent(activity, getPackageName()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        // The flag is reset first, so the credentials are re-applied once per change, and only
        // when the sharing SDK reports itself available. The secret is read through
        // SpUtils.getSecret.
        if(TextUtils.equals(PrefsUtils.getString(activity, "sp_social_qq_appid_changed", "0"), "1")) {
            PrefsUtils.putString(activity, "sp_social_qq_appid_changed", "0");
            if(SocialUtils.isAvailable()) {
                PlatformConfig.setQQZone(SpUtils.getString(activity, "social_qq_appid"), SpUtils.getSecret(activity, "social_qq_appsecret"));
            }
        }
    }
}
