/*
 * Drives FeedbackActivity with Robolectric against the AppTesting backend. open starts it with
 * fixed title, content, tag and custom extras. tap clicks past the fast-click guard and runs the
 * looper. pick answers the image picker with temporary files of chosen sizes, and alert finds the
 * shown EasyAlertDialogFragment's dialog. The tag buttons come from the "feedback_tags_template"
 * setting, written before each open. Backend answers are awaited with AppTesting.waitUntil, not a
 * single idle.
 */
package cn.drabevex.android.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import cn.drabevex.android.R;
import cn.drabevex.dict.chengyucaicai.ui.SettingUserTest;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.tools.AgreementUtils;
import cn.drabevex.easyandroid.tools.ClickUtils;
import cn.drabevex.easyandroid.util.umeng.AnalyticsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class FeedbackAddFragmentTest {
    /**
     * Four tags separated by ';'.
     */
    private static final String TEMPLATE = "功能建议;内容错误;程序问题;其他";
    private final Context context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTesting.backend(context);
        PrefsUtils.putString(context, "feedback_tags_template", TEMPLATE);
        // Consent is already given, so most tests open the form without the consent dialog.
        AgreementUtils.setState(context, 1);
    }

    @Test
    public void consentDialogShowsUntilAgreed() {
        // State 0, not yet answered, makes opening the screen show the consent alert.
        AgreementUtils.setState(context, 0);
        FeedbackActivity declined = open("");
        // Declining stores state 2 and finishes the screen.
        tap(alert(declined).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(2, AgreementUtils.getState(context));
        assertTrue(declined.isFinishing());

        // State 2 still asks again on the next open.
        FeedbackActivity agreed = open("");
        tap(alert(agreed).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, AgreementUtils.getState(context));
        // Agreeing registers push, so a device token now exists.
        String token = AnalyticsUtils.getDeviceToken(context);
        assertFalse(token.isEmpty());
        SettingUserTest.find(agreed.findViewById(R.id.titlebar), TextView.class, "我的反馈").performClick();
        // The title bar's feedback-list text opens a page whose "url" extra is the backend's
        // userList address carrying this device's token.
        assertEquals(backend.url() + "/feedback/userList?deviceToken=" + token, shadowOf(agreed).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void tagsComeFromTheTemplate() {
        // A tag found in the template is checked in place.
        assertEquals("功能建议,内容错误,*程序问题,其他", tags(TEMPLATE, "程序问题"));
        // A tag not in the template is put first and checked.
        assertEquals("*付费,功能建议,内容错误,程序问题,其他", tags(TEMPLATE, "付费"));
        assertEquals("功能建议,内容错误,程序问题,其他", tags(TEMPLATE, ""));
        // Empty segments between separators make no button.
        assertEquals("甲,乙", tags(";甲;;乙;", ""));
        // An empty template hides the group and makes no buttons, even when a tag is passed.
        assertEquals("hidden", tags("", "付费"));
    }

    @Test
    public void withoutATemplateNoTagIsAskedFor() {
        PrefsUtils.putString(context, "feedback_tags_template", "");
        FeedbackActivity activity = open("");
        // With no template no tag is required, so the content extra alone is submitted and the
        // success alert appears.
        tap(activity.findViewById(R.id.feedback_add_submit));
        AppTesting.waitUntil(() -> alert(activity) != null);
    }

    @Test
    public void refusedSubmissionsShowTheirToastAndKeepTheForm() {
        FeedbackActivity activity = open("");
        EditText content = activity.findViewById(R.id.feedback_add_content);
        tap(activity.findViewById(R.id.feedback_add_submit));
        // No tag chosen gives the tag hint toast, checked on the device.
        assertEquals(context.getString(R.string.feedback_add_tag_hint), ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.feedback_add_tag)).getChildAt(0)).setChecked(true);
        content.setText("");
        tap(activity.findViewById(R.id.feedback_add_submit));
        // Empty content gives the content hint toast, also checked on the device.
        assertEquals(context.getString(R.string.feedback_add_content_hint), ShadowToast.getTextOfLatestToast());
        // The backend's refusal (code 1) is shown as it sent it.
        content.setText("   ");
        tap(activity.findViewById(R.id.feedback_add_submit));
        AppTesting.waitUntil(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // The typed text stays and the screen stays open after the refusal.
        assertEquals("   ", content.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void imagesAreLimitedToFourAndAValidSubmissionReachesTheBackend() throws Exception {
        // Registers first so a device token exists for the list page read at the end.
        AnalyticsUtils.registerPush(context, null);
        FeedbackActivity activity = open("程序问题");
        RecyclerView grid = activity.findViewById(R.id.feedback_add_img_recyclerview);
        // Two images of 3 and 5 bytes plus the add cell make 3 cells; cell 2 is the add cell.
        pick(activity, 3, 5);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertFalse(deletable(grid, 2));
        // Three more are offered but only two fit, giving 4 images and no add cell.
        pick(activity, 1, 1, 7);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertTrue(deletable(grid, 3));
        // The last cell is deleted first, so cell 2 still means the third image when it is deleted
        // next. The 3 and 5 byte images remain, and the add cell returns at index 2.
        tap(grid.getChildAt(3).findViewById(R.id.circle_post_add_image_item_delete));
        tap(grid.getChildAt(2).findViewById(R.id.circle_post_add_image_item_delete));
        assertFalse(deletable(grid, 2));

        ((EditText) activity.findViewById(R.id.feedback_add_contact_info)).setText("qq 12345");
        tap(activity.findViewById(R.id.feedback_add_submit));
        AppTesting.waitUntil(() -> alert(activity) != null);
        assertEquals("感谢您的反馈，我们会尽快处理", ((TextView) alert(activity).findViewById(android.R.id.message)).getText().toString());
        tap(alert(activity).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        // The OK on the thank-you alert finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The backend's list page for this device shows the bracketed tag before the content, the
        // contact, the custom extra, and only the two remaining images with their sizes.
        String page = new String(new URL(backend.url() + "/feedback/userList?deviceToken=" + AnalyticsUtils.getDeviceToken(context)).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("[程序问题] 内容") && page.contains("qq 12345") && page.contains("custom: from_test")
                && page.contains("image0: 3 bytes") && page.contains("image1: 5 bytes") && !page.contains("image2"));
    }

    @Test
    public void contactEntriesShowOnlyWhenConfigured() {
        // Phone and QQ group are configured; WeChat and Weibo are not, so those entries stay GONE.
        PrefsUtils.putString(context, "phone_number", "10086");
        PrefsUtils.putString(context, "qq_group_number", "123456");
        FeedbackActivity activity = open("");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_add_phone).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_add_weixin).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.feedback_add_weibo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.feedback_add_qq_group).getVisibility());
    }

    private FeedbackActivity open(String tag) {
        // The "custom" value is expected on the backend's page after a submission.
        Intent intent = new Intent(context, FeedbackActivity.class).putExtra("title", "反馈").putExtra("content", "内容")
                .putExtra("tag", tag).putExtra("custom", "from_test");
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    /** The tag buttons' texts, the checked one marked with "*". */
    private String tags(String template, String tag) {
        PrefsUtils.putString(context, "feedback_tags_template", template);
        RadioGroup group = open(tag).findViewById(R.id.feedback_add_tag);
        // "hidden" marks a GONE group; the button texts follow, if there are any.
        StringBuilder texts = new StringBuilder(group.getVisibility() == View.GONE ? "hidden" : "");
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            texts.append(i > 0 ? "," : "").append(button.isChecked() ? "*" : "").append(button.getText());
        }
        return texts.toString();
    }

    /** Taps the grid's last cell and picks new image files of the sizes. */
    private void pick(FeedbackActivity activity, int... sizes) throws Exception {
        RecyclerView grid = activity.findViewById(R.id.feedback_add_img_recyclerview);
        // The last cell is the add cell while fewer than four images are picked.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        Intent result = new Intent();
        for (int size : sizes) {
            // A new temporary file of size zero bytes; its size appears on the backend page.
            Uri image = Uri.fromFile(Files.write(File.createTempFile("img", ".png", context.getCacheDir()).toPath(), new byte[size]).toFile());
            if (result.getClipData() == null) {
                // The first URI creates the ClipData and later ones are added to it, as a
                // multi-select picker returns them.
                result.setClipData(ClipData.newRawUri("", image));
            } else {
                result.getClipData().addItem(new ClipData.Item(image));
            }
        }
        // Delivers the result as the answer to the picker request the tap started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the cell shows a picked image (with its delete) rather than the add cell. */
    private static boolean deletable(RecyclerView grid, int cell) {
        return grid.getChildAt(cell).findViewById(R.id.circle_post_add_image_item_delete).getVisibility() == View.VISIBLE;
    }

    private static AlertDialog alert(FeedbackActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EasyAlertDialogFragment) {
                return (AlertDialog) ((DialogFragment) fragment).getDialog();
            }
        }
        // Null while no alert fragment is shown.
        return null;
    }

    /** A tap well after the one before, so the fast-tap guard lets it through. */
    private static void tap(View view) {
        // The guard is called and the looper clock moved a second on, so the click below is not
        // treated as too fast.
        ClickUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs the work the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
