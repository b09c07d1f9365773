/*
 * View helpers that tolerate null. Each Activity overload searches from the window's decor view,
 * and each View overload looks the id up under the given view. A call acts only if a view of the
 * right kind turns up. A null activity or view makes every call do nothing, and findView then
 * returns null.
 */
package cn.drabevex.easyandroid.bind;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Finds views and sets their text, visibility and listeners. An id of -1 means the given view
 * itself; a view that is not found is left alone.
 */
public class ViewUtils {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        // The cast is unchecked, so a wrong T fails only at the caller's assignment, with
        // ClassCastException.
        return activity == null ? null : (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View view, int id) {
        // Example: findView(row, -1) returns row itself, which lets the helpers act on a view the
        // caller already holds.
        return view == null ? null : id == -1 ? (T) view : (T) view.findViewById(id);
    }

    public static void setText(Activity activity, int id, CharSequence text) {
        // The decor view is the window's root, so any id in the screen's layout is found from it.
        setText(activity == null ? null : activity.getWindow().getDecorView(), id, text);
    }

    public static void setText(View view, int id, CharSequence text) {
        View target = findView(view, id);
        // A view that is missing or is not a TextView is skipped without error.
        if (target instanceof TextView) {
            ((TextView) target).setText(text);
        }
    }

    public static void setOnClickListener(Activity activity, int id, View.OnClickListener listener) {
        setOnClickListener(activity == null ? null : activity.getWindow().getDecorView(), id, listener);
    }

    public static void setOnClickListener(View view, int id, View.OnClickListener listener) {
        View target = findView(view, id);
        if (target != null) {
            target.setOnClickListener(listener);
        }
    }

    public static void setVisibility(Activity activity, int id, int visibility) {
        setVisibility(activity == null ? null : activity.getWindow().getDecorView(), id, visibility);
    }

    public static void setVisibility(View view, int id, int visibility) {
        View target = findView(view, id);
        if (target != null) {
            target.setVisibility(visibility);
        }
    }

    public static void setVisible(Activity activity, int id, boolean visible) {
        // false maps to GONE rather than INVISIBLE, so a hidden view gives up its space.
        setVisibility(activity, id, visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisible(View view, int id, boolean visible) {
        setVisibility(view, id, visible ? View.VISIBLE : View.GONE);
    }

    public static void setSelected(Activity activity, int id, boolean selected) {
        // Searches through activity.findViewById; a null activity or a missing view leaves nothing
        // changed.
        View target = findView(activity, id);
        if (target != null) {
            target.setSelected(selected);
        }
    }
}
