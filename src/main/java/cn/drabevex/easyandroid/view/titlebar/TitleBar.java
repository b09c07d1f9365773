/*
 * Builds the bar in code: a centred title TextView, and left and right LinearLayouts pinned to the
 * start and end at full height. An Action becomes a view through createView, which pads it, makes
 * it fill the height and routes taps to performAction. The bar places that view on the left,
 * replacing what was there, or among the right actions. ImageAction and TextAction supply the
 * views; BackAction calls the activity's onBackPressed.
 */
package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.util.res.DensityUtils;

/**
 * A screen's top bar: an action on the left, the title in the middle, actions on the right.
 */
public class TitleBar extends FrameLayout {
    private final LinearLayout left;
    private final LinearLayout right;
    private final TextView title;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(ContextCompat.getColor(context, R.color.easy_titlebar_color));
        // 48 dp as the minimum height.
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        title = new TextView(context);
        // TextView.setTextSize without a unit is in sp, so 18 sp.
        title.setTextSize(18);
        title.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The title is added first; FrameLayout draws later children on top, so the left and right
        // actions sit above the title where they overlap and receive the taps there.
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        left = new LinearLayout(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        right = new LinearLayout(context);
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTitle(int titleRes) {
        title.setText(titleRes);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setLeftAction(Action action) {
        // Clears the old view so the left side holds only one action.
        left.removeAllViews();
        // Left and right actions get 12 dp of horizontal padding.
        left.addView(action.createView(getContext(), 12));
    }

    public void addRightAction(Action action) {
        right.addView(action.createView(getContext(), 12));
    }

    /**
     * Puts the action at the given place among the right actions (at the end when past it), with
     * the given padding in dp.
     */
    public void addAction(int index, int paddingDp, Action action) {
        // The index is capped at the child count. For example, with 2 right actions, index 5
        // becomes 2 and the action is appended.
        right.addView(action.createView(getContext(), paddingDp), Math.min(index, right.getChildCount()));
    }

    /**
     * What a tap on the action does.
     */
    public abstract static class Action {
        public abstract void performAction(View v);

        /**
         * Package-private, so only classes in this package can build the view; subclasses
         * elsewhere must extend ImageAction or TextAction.
         */
        abstract View makeView(Context context);

        View createView(Context context, int paddingDp) {
            View view = makeView(context);
            // Padding is horizontal only; for example, 12 dp at density 2 gives 24 px on each
            // side.
            int padding = DensityUtils.dp2px(context, paddingDp);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(v);
                }
            });
            // Filling the bar's height makes the whole height tappable.
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return view;
        }
    }

    public abstract static class ImageAction extends Action {
        private final int drawableRes;

        public ImageAction(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        @Override
        View makeView(Context context) {
            ImageView view = new ImageView(context);
            view.setImageResource(drawableRes);
            return view;
        }
    }

    public abstract static class TextAction extends Action {
        private final CharSequence text;

        public TextAction(CharSequence text) {
            this.text = text;
        }

        @Override
        View makeView(Context context) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(ContextCompat.getColor(context, R.color.white));
            view.setGravity(Gravity.CENTER);
            return view;
        }
    }

    /**
     * Goes back, as the back key does.
     */
    public static class BackAction extends TextAction {
        private final Activity activity;

        public BackAction(Activity activity) {
            // The label comes from R.string.easy_back; the activity is needed both to resolve it
            // and to go back.
            super(activity.getString(R.string.easy_back));
            this.activity = activity;
        }

        @Override
        public void performAction(View v) {
            activity.onBackPressed();
        }
    }
}
