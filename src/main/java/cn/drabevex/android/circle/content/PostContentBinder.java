/*
 * Fills a LinearLayout with one inflated child per content entry: "image" entries get an image
 * layout whose picture is loaded from the entry's content, and "text" entries get a text layout
 * showing that content. Entries of any other type are skipped. Binding happens only once per
 * layout: if it already has children, or the list is null or empty, nothing is changed, so
 * repeated calls do not duplicate views.
 */
package cn.drabevex.android.circle.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewUtils;
import cn.drabevex.easyandroid.helper.image.ImageLoader;
import cn.drabevex.easyandroid.util.res.DensityUtils;

import java.util.List;

public class PostContentBinder {

    public static void bindContent(LinearLayout dataLayout, List<ContentInfo> dataList) {
        if (dataLayout != null && dataLayout.getChildCount() <= 0 && dataList != null && dataList.size() > 0) {
            // Padding of 12 dp is converted to pixels for the screen density and applied on all
            // sides, and the layout is made visible only once there is something to add.
            int padding = DensityUtils.dp2px(dataLayout.getContext(), 12.0F);
            dataLayout.setPadding(padding, padding, padding, padding);
            dataLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataList.size(); i++) {
                ContentInfo data = dataList.get(i);
                if (TextUtils.equals(data.getDataType(), "image")) {
                    // Inflating with attachToRoot false lets the parent's layout params apply
                    // while the view is added explicitly on the next line.
                    View dataView = LayoutInflater.from(dataLayout.getContext()).inflate(R.layout.circle_post_content_data_image_layout, dataLayout, false);
                    dataLayout.addView(dataView);
                    ImageLoader.with(dataLayout.getContext()).load(data.getDataContent()).into(ViewUtils.findView(dataView, R.id.circle_post_content_data_image));
                }
                if (TextUtils.equals(data.getDataType(), "text")) {
                    View dataView = LayoutInflater.from(dataLayout.getContext()).inflate(R.layout.circle_post_content_data_text_layout, dataLayout, false);
                    dataLayout.addView(dataView);
                    ViewUtils.setText(dataView, R.id.circle_post_content_data_text, "" + data.getDataContent());
                }
            }
        }
    }
}
