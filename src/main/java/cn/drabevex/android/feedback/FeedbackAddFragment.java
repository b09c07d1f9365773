/*
 * Builds and submits a feedback form. onViewCreated fills the title bar, the tag radio buttons
 * built from a stored semicolon-separated template, the content field and the custom data from the
 * fragment arguments, and wires click handling to this fragment. onLazyLoad asks for consent to
 * the agreement until it is given and runs app initialization once it is. Picked images flow from
 * the image selector through onActivityResult into imagePaths, which refreshImages mirrors into
 * the grid adapter. onClick validates the form and sends it through FeedbackApi, finishing the
 * activity with RESULT_OK after the server confirms, and also opens the contact channels stored in
 * preferences.
 */
package cn.drabevex.android.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.android.brand.BrandTagger;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.component.ComponentInitializer;
import cn.drabevex.easyandroid.dialog.AppCompatBaseDialogFragment;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.entity.BaseResponseInfo;
import cn.drabevex.easyandroid.imageselector.ImageSelector;
import cn.drabevex.easyandroid.startup.StartupInitializer;
import cn.drabevex.easyandroid.tools.AgreementUtils;
import cn.drabevex.easyandroid.tools.ClickUtils;
import cn.drabevex.easyandroid.helper.IntentUtils;
import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.SpUtils;
import cn.drabevex.easyandroid.helper.ToastUtils;
import cn.drabevex.easyandroid.helper.image.ImageLoader;
import cn.drabevex.easyandroid.util.umeng.SocialUtils;
import cn.drabevex.easyandroid.tools.text.HtmlUtils;
import cn.drabevex.easyandroid.tools.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.ui.DialogUtils;
import cn.drabevex.easyandroid.helper.app.NotificationUtils;
import cn.drabevex.easyandroid.util.umeng.AnalyticsUtils;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;

/**
 * Feedback form. A tag (when the template gives any) and non-empty content are required before
 * submitting. Up to 4 images can be picked, plus optional contact info.
 */
public class FeedbackAddFragment extends EasyFragment implements View.OnClickListener {

    /**
     * Kept as a field so that the consent callback can add the user-list action after the view has
     * been built.
     */
    private TitleBar titleBar;
    private EditText contentInput;
    private EditText contactInput;
    private RadioGroup tagGroup;
    private RecyclerView imageRecyclerView;
    /**
     * Selected image paths, capped at four by onActivityResult. The adapter gets a copy of this
     * list, so the "" add-image marker never enters it.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Value of the "custom" argument, forwarded unchanged with the submission.
     */
    private String customData;
    /**
     * Created in onViewCreated; refreshImages dereferences it, so it must not run before then.
     */
    private ImageAdapter imageAdapter;

    /**
     * Seeds default arguments so that a fragment created without them still reads empty strings.
     * Callers such as FeedbackActivity overwrite them through putArgument.
     */
    public FeedbackAddFragment() {
        this.putArgument("title", "");
        this.putArgument("content", "");
        this.putArgument("tag", "");
        this.putArgument("param", "");
    }

    /**
     * Rebuilds the grid from a copy of imagePaths and appends "" as an add-image cell while there
     * are fewer than four images. For example, 2 paths give 3 cells, and 4 paths give 4 cells with
     * no add cell.
     */
    public void refreshImages() {
        if (imagePaths == null) {
            imagePaths = new ArrayList<>();
        }
        ArrayList<String> refreshImages = new ArrayList<>();
        refreshImages.addAll(imagePaths);
        //判断是否有添加图片按钮显示
        if (imagePaths.size() < 4) {
            refreshImages.add("");
        }

        imageAdapter.setItems(refreshImages, 4);

    }

    /**
     * Agreement state 1 means agreed and 2 means declined, as set below; any other value shows the
     * consent dialog again. Its text is a stored HTML tip, or a default string, followed by two
     * coloured clickable links that open the agreement and policy URLs saved in SpUtils.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();

        //判断是否有同意协议
        if (AgreementUtils.getState(activity) != 1) {
            SpannableBuilder agreementText = new SpannableBuilder(HtmlUtils.fromHtml(activity, PrefsUtils.getString(activity, "policy_agreement_dialog_tips", activity.getString(R.string.user_login_policy_dialog_message))))
                    .append(activity.getString(R.string.user_login_policy_dialog_agree_tips))
                    .appendSpans(activity.getString(R.string.about_agreement), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EasyTypeAction.startAction(activity, activity.getString(R.string.about_agreement), "url", SpUtils.getString(activity, "url_agreement"));
                        }
                    })
                    .append(activity.getString(R.string.user_login_policy_agreement_tips_and))
                    .appendSpans(activity.getString(R.string.about_policy), new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            EasyTypeAction.startAction(activity, activity.getString(R.string.about_policy), "url", SpUtils.getString(activity, "url_policy"));
                        }
                    });
            // The dialog is not cancelable, so the user has to choose agree or decline.
            EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(agreementText)
                    .setPositive(R.string.user_login_policy_dialog_agree, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int which) {
                            // The state is recorded before the initialization below, so the dialog
                            // is skipped on later visits.
                            AgreementUtils.setState(activity, 1);
                            AnalyticsUtils.registerPush(activity.getApplicationContext(), new AnalyticsUtils.PushRegisterCallback() {
                                @Override
                                public void onSuccess() {
                                    // onViewCreated adds this same action only when a device token
                                    // already exists, so it is added here after a successful push
                                    // registration. A failed registration is ignored and leaves
                                    // the title bar unchanged.
                                    titleBar.addRightAction(new TitleBar.TextAction(activity.getString(R.string.feedback_user_list_title)) {
                                        @Override
                                        public void performAction(View v) {
                                            EasyTypeAction.startAction(activity, "", "url", AppStateUtils.getHostUrl(activity)
                                                    + "/feedback/userList?deviceToken=" + AnalyticsUtils.getDeviceToken(activity));
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {

                                }
                            });
                            // Startup and component initialization, the default and update
                            // notification channels and the brand tag all run only after the user
                            // agrees.
                            StartupInitializer.init(activity.getApplicationContext());
                            ComponentInitializer.init(activity.getApplicationContext());
                            NotificationUtils.createChannel(activity.getApplicationContext(), activity.getPackageName(), activity.getString(R.string.notification_channel_default));
                            NotificationUtils.createChannel(activity.getApplicationContext(), activity.getPackageName() + ".update", activity.getString(R.string.notification_channel_update));
                            BrandTagger.tag(activity.getApplicationContext(), "brand", null);
                        }
                    }).setNegative(R.string.user_login_policy_dialog_not_agree, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                @Override
                public void onClick(EasyAlertDialogFragment dialog, int which) {
                    // Declining stores state 2 and leaves the screen through a back press.
                    AgreementUtils.setState(activity, 2);
                    activity.onBackPressed();
                }
            }).cancelable(false).show(activity);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Selected paths are appended to the current ones, and those past the fourth are dropped.
        // Duplicates are not filtered.
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            imagePaths.addAll(ImageSelector.getResult(data));
            // Example: 3 images already chosen plus 3 newly selected gives 6, and clearing
            // subList(4, 6) leaves 4.
            imagePaths.subList(Math.min(4, imagePaths.size()), imagePaths.size()).clear();
            refreshImages();
        }
    }

    /**
     * Dispatches on the clicked view's id, either to the submit flow or to one of the contact
     * actions.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_add_submit) {
            // getCheckedRadioButtonId returns -1 when no tag is checked. Without a template the
            // group is hidden and no tag is asked for.
            if (tagGroup.getVisibility() == View.VISIBLE && tagGroup.getCheckedRadioButtonId() < 0) {
                ToastUtils.show(activity, R.string.feedback_add_tag_hint);
                return;
            }

            // TextUtils.isEmpty checks only for zero length, so content made only of whitespace is
            // accepted.
            if (TextUtils.isEmpty(contentInput.getText())) {
                ToastUtils.show(activity, R.string.feedback_add_content_hint);
                return;
            }

            // The tag sent is the checked button's text, which is the template entry, or "" when none.
            String tag = tagGroup.getCheckedRadioButtonId() < 0 ? "" : ((RadioButton) ViewUtils.findView(tagGroup, tagGroup.getCheckedRadioButtonId())).getText().toString();
            // The loading dialog is shown before the request and closed by dismissDialog at the
            // start of the response callback.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            FeedbackApi.submit(activity, "",
                    AnalyticsUtils.getDeviceToken(activity.getApplicationContext()), contentInput.getText().toString(), imagePaths, contactInput.getText().toString(), tag, customData,
                    new Consumer<BaseResponseInfo>() {
                @Override
                public void accept(BaseResponseInfo baseResponseInfo) throws Throwable {
                    AppCompatBaseDialogFragment.dismissDialog(activity);
                    // Code 0 means success: the server's message is shown in a dialog whose OK
                    // button sets RESULT_OK and finishes the activity, so the caller can tell that
                    // feedback was sent. Any other code shows the message as a toast and keeps the
                    // form filled for a retry.
                    if (baseResponseInfo.code == 0) {
                        EasyAlertDialogFragment.newInstance().setTitle(R.string.dialog_notice).setContent(baseResponseInfo.message)
                        .setPositive(android.R.string.ok, new EasyAlertDialogFragment.OnDialogButtonClickListener() {
                                    @Override
                                    public void onClick(EasyAlertDialogFragment dialog, int which) {
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }
                                })
                                .show(activity);
                    }
                    if (baseResponseInfo.code != 0) {
                        ToastUtils.showText(activity, baseResponseInfo.message);
                    }
                }
            });

        }

        // Dials using a tel: URI built from the stored "phone_number". The button is shown only
        // when that value is non-empty.
        if (v.getId() == R.id.feedback_add_phone) {
            //打电话
            EasyTypeAction.startAction(activity, "", "action", "tel:" + SpUtils.getString(activity, "phone_number"));
        }
        if (v.getId() == R.id.feedback_add_weixin) {
            //打开微信
            final String weixinName = SpUtils.getString(activity, "weixin_name");
            // Shows the stored account name. Only a result of 1 with non-empty extra text tries
            // SocialUtils.openWeixin, and a toast reports whether the app opened or is not
            // installed.
            DialogUtils.showInfo(activity, weixinName, new DialogUtils.OnResultListener<CharSequence>() {
                @Override
                public void onResult(int what, CharSequence extra) {
                    if (what == 1 && !TextUtils.isEmpty(extra)) {
                        if (SocialUtils.openWeixin(activity, weixinName)) {
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        }
        // openWeibo and openQQGroup below are called with null, and a false result is reported as
        // the app not being installed.
        if (v.getId() == R.id.feedback_add_weibo) {
            //打开微博
            if (!SocialUtils.openWeibo(activity, null)) {
                ToastUtils.show(activity, R.string.social_weibo_not_install);
            }
        }
        if (v.getId() == R.id.feedback_add_qq_group) {
            //打开QQ群
            if (!SocialUtils.openQQGroup(activity, null)) {
                ToastUtils.show(activity, R.string.social_qq_not_install);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is attached later by the fragment manager, so attachToRoot is false.
        return inflater.inflate(R.layout.feedback_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        customData = IntentUtils.getString(this.getArguments(), "custom", "");

        String title = IntentUtils.getString(this.getArguments(), "title", "");
        //标题栏
        titleBar = ViewUtils.findView(view, R.id.titlebar);
        // An empty "title" argument falls back to the default feedback title.
        titleBar.setTitle(TextUtils.isEmpty(title) ? this.getString(R.string.setting_feedback) : title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));
        // The device token is read once here. The user-list action is added only when the token is
        // non-empty, and its URL is the host URL plus /feedback/userList with the token as a query
        // parameter.
        final String userToken = AnalyticsUtils.getDeviceToken(activity);
        if (!TextUtils.isEmpty(userToken)) {
            titleBar.addRightAction(new TitleBar.TextAction(getString(R.string.feedback_user_list_title)) {
                @Override
                public void performAction(View v) {
                    EasyTypeAction.startAction(activity, "", "url", AppStateUtils.getHostUrl(activity) + "/feedback/userList?deviceToken=" + userToken);
                }
            });
        }
        //标签
        tagGroup = ViewUtils.findView(view, R.id.feedback_add_tag);
        // An empty template hides the tag group and its title. Because onClick checks the group's
        // visibility, that also drops the requirement to pick a tag.
        String tagsTemplate = SpUtils.getString(activity, "feedback_tags_template");
        if (TextUtils.isEmpty(tagsTemplate)) {
            tagGroup.setVisibility(View.GONE);
            ViewUtils.setVisibility(view, R.id.feedback_add_tag_title, View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            ViewUtils.setVisibility(view, R.id.feedback_add_tag_title, View.VISIBLE);
            String tag = IntentUtils.getString(this.getArguments(), "tag", "");
            // A preset tag missing from the template is prepended so it can be shown checked, e.g.
            // tag "Pay" with "Bug;Idea" gives "Pay;Bug;Idea". Whole entries are compared, so "Bug"
            // with "Bugs;Idea" is prepended too; an empty tag only adds an empty entry.
            if (!(";" + tagsTemplate + ";").contains(";" + tag + ";")) {
                tagsTemplate = tag + ";" + tagsTemplate;
            }

            // Empty entries are skipped, so the leading empty entry produced by an empty preset
            // tag never becomes a button. For example, tag "" with template "Bug;Idea" becomes
            // ";Bug;Idea", which gives buttons Bug and Idea with none checked.
            String[] tagsArr = tagsTemplate.split(";");
            for (String tagItem : tagsArr) {
                if (!TextUtils.isEmpty(tagItem)) {
                    RadioButton tagButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.feedback_add_radio_button_layout, tagGroup, false);
                    ViewUtils.setText(tagButton, -1, tagItem);
                    tagGroup.addView(tagButton);
                    // Checks the button whose text equals the preset tag, which the prepend step
                    // above guarantees exists whenever the tag is non-empty.
                    if (TextUtils.equals(tag, tagItem)) {
                        tagButton.setChecked(true);
                    }
                }
            }
        }
        //反馈内容
        contentInput = ViewUtils.findView(view, R.id.feedback_add_content);
        // Prefills the content from the "content" argument, which is empty by default.
        contentInput.setText(IntentUtils.getString(this.getArguments(), "content", ""));

        //联系方式
        contactInput = ViewUtils.findView(view, R.id.feedback_add_contact_info);

        //发布按钮
        ViewUtils.setOnClickListener(view, R.id.feedback_add_submit, this);
        //选择要发布的图片列表
        imageAdapter = new ImageAdapter(activity);
        imageRecyclerView = ViewUtils.findView(view, R.id.feedback_add_img_recyclerview);
        // Four columns fit up to four images, or three images plus the add cell, in a single row.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        // Nested scrolling is turned off so that the grid does not scroll on its own inside the
        // page.
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(imageAdapter);
        // With no images yet, this shows a single add-image cell.
        refreshImages();

        // Image picking, including its title, is hidden while the app is in restricted state.
        ViewUtils.setVisible(view, R.id.feedback_add_img_title, !AppStateUtils.isRestricted(activity));
        ViewUtils.setVisible(view, R.id.feedback_add_img_recyclerview, !AppStateUtils.isRestricted(activity));
        // Each contact button is shown only when its stored preference value is non-empty, and all
        // four share this fragment's onClick.
        ViewUtils.setVisible(view, R.id.feedback_add_phone, !TextUtils.isEmpty(SpUtils.getString(activity, "phone_number")));
        ViewUtils.setOnClickListener(view, R.id.feedback_add_phone, this);
        ViewUtils.setVisible(view, R.id.feedback_add_weixin, !TextUtils.isEmpty(SpUtils.getString(activity, "weixin_name")));
        ViewUtils.setOnClickListener(view, R.id.feedback_add_weixin, this);
        ViewUtils.setVisible(view, R.id.feedback_add_weibo, !TextUtils.isEmpty(SpUtils.getString(activity, "weibo_name")));
        ViewUtils.setOnClickListener(view, R.id.feedback_add_weibo, this);
        ViewUtils.setVisible(view, R.id.feedback_add_qq_group, !TextUtils.isEmpty(SpUtils.getString(activity, "qq_group_number")));
        ViewUtils.setOnClickListener(view, R.id.feedback_add_qq_group, this);
    }

    /**
     * Grid adapter over the path list that refreshImages builds, where "" marks the add-image cell
     * and any other item is an image path.
     */
    class ImageAdapter extends CommonAdapter<String> {

        public ImageAdapter(EasyActivity context) {
            super(context, R.layout.circle_post_add_image_item);
        }

        @Override
        public void convert(ViewHolder holder, final String item, int position) {
            if (item != null) {
                // Tapping any cell, whether an image or the add cell, opens the multi-select
                // picker; fast repeated taps are ignored.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastClick()) {
                            return;
                        }
                        // The selection comes back through onActivityResult, matched on
                        // ImageSelector.REQUEST_CODE.
                        ImageSelector.create().multiSelect(true).start(ImageAdapter.this.activity);
                    }
                });

                // The empty item is the add cell, which shows the add icon and has no delete
                // button.
                if (TextUtils.isEmpty(item)) {
                    ((ImageView) holder.getView(R.id.circle_post_add_image_item)).setImageResource(R.drawable.circle_post_add_image);
                    holder.setVisible(R.id.circle_post_add_image_item_delete, false);
                } else {
                    ImageLoader.with(ImageAdapter.this.activity).load(item)
                            .into(holder.getView(R.id.circle_post_add_image_item));
                    holder.setVisible(R.id.circle_post_add_image_item_delete, true);
                    holder.setOnClickListener(R.id.circle_post_add_image_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickUtils.isFastClick()) {
                                return;
                            }
                            // remove deletes the first equal path, so if the same path was picked
                            // twice, one tap removes only one copy. refreshImages then redraws the
                            // grid, restoring the add cell when the count falls below four.
                            imagePaths.remove(item);
                            refreshImages();
                        }
                    });
                }
            }
        }

    }


}
