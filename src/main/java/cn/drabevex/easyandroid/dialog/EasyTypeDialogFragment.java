/*
 * Extends the alert with an image and a typed action. Setters store the image URL and the action's
 * type, action and args. onCreateDialog sets the image as the dialog's custom view. The overridden
 * click hook launches the action on a positive tap, after the normal listener has run.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.helper.image.ImageLoader;

/**
 * An alert with an optional image whose positive button runs its typed action.
 */
public class EasyTypeDialogFragment extends EasyAlertDialogFragment {
    /**
     * This class keeps its own copy of the title, because the parent's field is private. It starts
     * as "", so an unset title reaches the action as an empty string.
     */
    private CharSequence title = "";
    private String image, type, action, args;

    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }

    @Override
    public EasyTypeDialogFragment setTitle(CharSequence title) {
        super.setTitle(title);
        // Only a text title is copied here; a title set by resource id leaves this as "" for the
        // action.
        this.title = title;
        return this;
    }

    @Override
    public EasyTypeDialogFragment setContent(CharSequence content) {
        super.setContent(content);
        return this;
    }

    public EasyTypeDialogFragment setImage(String image) {
        this.image = image;
        return this;
    }

    public EasyTypeDialogFragment setType(String type) {
        this.type = type;
        return this;
    }

    public EasyTypeDialogFragment setAction(String action) {
        this.action = action;
        return this;
    }

    public EasyTypeDialogFragment setArgs(String args) {
        this.args = args;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // An empty or null image URL adds no view.
        if (!TextUtils.isEmpty(image)) {
            ImageView imageView = new ImageView(requireActivity());
            imageView.setAdjustViewBounds(true);
            ImageLoader.with(requireActivity()).load(image).into(imageView);
            ((AlertDialog) dialog).setView(imageView);
        }
        return dialog;
    }

    @Override
    protected void click(OnDialogButtonClickListener listener, int which) {
        super.click(listener, which);
        // Only the positive button launches the action. The action runs after that button's own
        // listener, and it runs even when that listener is null.
        if (which == Dialog.BUTTON_POSITIVE) {
            // title + "" turns the CharSequence into the String the action needs.
            EasyTypeAction.start(requireActivity(), title + "", type, action, args);
        }
    }
}
