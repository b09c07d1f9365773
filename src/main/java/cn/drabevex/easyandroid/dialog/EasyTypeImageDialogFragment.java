/*
 * Shows only an image, loaded from its URL, as the dialog's content view. Setters store the URL
 * and the typed action, and onCreateView builds the image and wires up the tap.
 */
package cn.drabevex.easyandroid.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.helper.image.ImageLoader;

/**
 * A big image alone; a tap on it runs its typed action and closes the dialog.
 */
public class EasyTypeImageDialogFragment extends AppCompatBaseDialogFragment {
    private String imageUrl, type, action, args;

    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }

    public EasyTypeImageDialogFragment setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public EasyTypeImageDialogFragment setType(String type) {
        this.type = type;
        return this;
    }

    public EasyTypeImageDialogFragment setAction(String action) {
        this.action = action;
        return this;
    }

    public EasyTypeImageDialogFragment setArgs(String args) {
        this.args = args;
        return this;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setAdjustViewBounds(true);
        // The load starts while the view is built, so imageUrl must be set before the dialog is
        // shown.
        ImageLoader.with(inflater.getContext()).load(imageUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title is passed, so a web page opened this way gets a blank title bar
                // in EasyWebActivity.
                EasyTypeAction.start(requireActivity(), "", type, action, args);
                // Allowing state loss lets the dismissal go ahead without throwing if state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });
        return imageView;
    }
}
