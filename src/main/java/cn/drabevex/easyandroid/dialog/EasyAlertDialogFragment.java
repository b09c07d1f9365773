/*
 * Collects title, body and button settings through chained setters and builds a platform
 * AlertDialog from them in onCreateDialog. Each button's text resource and listener sit at the
 * same index of two arrays: 0 is positive, 1 negative, 2 neutral. Every tap, on an item or a
 * button, goes through click, which subclasses override to add behaviour. onStart then makes links
 * in the message clickable.
 */
package cn.drabevex.easyandroid.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * An alert with a title, a content text or a list of items, and up to three buttons. A button's
 * listener (which may be null) runs before the dialog closes.
 */
public class EasyAlertDialogFragment extends AppCompatBaseDialogFragment {
    /**
     * A nonzero resource id wins over the matching text, whichever setter ran last.
     */
    private int titleRes, contentRes;
    private CharSequence title, content;
    private CharSequence[] items;
    private OnDialogButtonClickListener itemsListener;
    /**
     * A text resource of 0 means that button is not added, and its listener is then never called.
     */
    private final int[] buttonTexts = new int[3];
    private final OnDialogButtonClickListener[] buttonListeners = new OnDialogButtonClickListener[3];

    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    public EasyAlertDialogFragment setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public EasyAlertDialogFragment setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public EasyAlertDialogFragment setContent(int contentRes) {
        this.contentRes = contentRes;
        return this;
    }

    public EasyAlertDialogFragment setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public EasyAlertDialogFragment setItems(CharSequence[] items, OnDialogButtonClickListener listener) {
        this.items = items;
        this.itemsListener = listener;
        return this;
    }

    public EasyAlertDialogFragment setPositive(int textRes, OnDialogButtonClickListener listener) {
        return setButton(0, textRes, listener);
    }

    public EasyAlertDialogFragment setNegative(int textRes, OnDialogButtonClickListener listener) {
        return setButton(1, textRes, listener);
    }

    public EasyAlertDialogFragment setNeutral(int textRes, OnDialogButtonClickListener listener) {
        return setButton(2, textRes, listener);
    }

    /**
     * Calling a setter again for the same button replaces both its text and its listener.
     */
    private EasyAlertDialogFragment setButton(int index, int textRes, OnDialogButtonClickListener listener) {
        buttonTexts[index] = textRes;
        buttonListeners[index] = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle(titleRes != 0 ? getString(titleRes) : title);
        // Items and message exclude each other: when items are set, the content is not shown at
        // all.
        if (items != null) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For an item tap, which is the item's position, starting at 0.
                    click(itemsListener, which);
                }
            });
        } else {
            // Example: setContent(R.string.x) followed by setContent("hi") still shows R.string.x,
            // because contentRes stays nonzero.
            builder.setMessage(contentRes != 0 ? getString(contentRes) : content);
        }
        if (buttonTexts[0] != 0) {
            builder.setPositiveButton(buttonTexts[0], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a button, which is the platform's button constant, such as
                    // DialogInterface.BUTTON_POSITIVE, which subclasses compare against.
                    click(buttonListeners[0], which);
                }
            });
        }
        if (buttonTexts[1] != 0) {
            builder.setNegativeButton(buttonTexts[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    click(buttonListeners[1], which);
                }
            });
        }
        if (buttonTexts[2] != 0) {
            builder.setNeutralButton(buttonTexts[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    click(buttonListeners[2], which);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Links in the content (the agreement and policy, say) take taps.
        TextView message = getDialog() == null ? null : getDialog().findViewById(android.R.id.message);
        if (message != null) {
            // super.onStart shows the dialog first, so its views exist for this lookup.
            message.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Hook for every tap, which subclasses override. A null listener is skipped, and the
     * AlertDialog closes by itself after a button or item tap.
     */
    protected void click(OnDialogButtonClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        }
    }

    /**
     * The listener receives the fragment itself rather than a DialogInterface, so it can call the
     * fragment's methods.
     */
    public interface OnDialogButtonClickListener {
        void onClick(EasyAlertDialogFragment dialog, int which);
    }
}
