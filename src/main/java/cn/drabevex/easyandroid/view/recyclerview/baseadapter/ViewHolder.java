/*
 * Wraps one item view and sends lookups, visibility changes and click listeners through ViewUtils
 * on that view, so convert can address the row's children by id.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.bind.ViewUtils;

public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * T is inferred at the call site, so callers assign the result without a cast.
     */
    public <T extends View> T getView(int id) {
        return ViewUtils.findView(itemView, id);
    }

    public void setVisible(int id, boolean visible) {
        ViewUtils.setVisible(itemView, id, visible);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        ViewUtils.setOnClickListener(itemView, id, listener);
    }
}
