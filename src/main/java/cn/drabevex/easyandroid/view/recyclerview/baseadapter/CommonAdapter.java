/*
 * Keeps its own copy of the items. setItems replaces that copy with a capped slice and redraws
 * every row. onCreateViewHolder inflates layoutRes into a ViewHolder, and onBindViewHolder passes
 * the item at each position to the subclass's convert.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose items all use one layout; convert binds an item to its holder.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final EasyActivity activity;
    private final int layoutRes;
    /**
     * Filled by copying in setItems, so later changes to the caller's list do not show until
     * setItems is called again.
     */
    private final List<T> items = new ArrayList<>();

    public CommonAdapter(EasyActivity activity, int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    /**
     * Shows the first maxCount items of the list.
     */
    public void setItems(List<T> items, int maxCount) {
        this.items.clear();
        // Takes at most maxCount items from the front. For example, 10 items with maxCount 3 keeps
        // the first 3, and maxCount 20 keeps all 10.
        this.items.addAll(items.subList(0, Math.min(maxCount, items.size())));
        // The whole list may have changed, so every row is rebound.
        notifyDataSetChanged();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached to the parent here; RecyclerView adds the view itself, and the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
