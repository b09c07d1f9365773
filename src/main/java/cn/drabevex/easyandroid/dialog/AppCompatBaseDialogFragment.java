/*
 * Gives dialogs a fluent cancelable setter, a guarded synchronous show, and static dismissal of
 * every dialog of a given class on a screen.
 */
package cn.drabevex.easyandroid.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the framework's dialogs: shown at once on a screen, and dismissed by kind.
 */
public class AppCompatBaseDialogFragment extends DialogFragment {

    public AppCompatBaseDialogFragment cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public void show(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // showNow would throw IllegalStateException after state is saved, so the dialog is skipped
        // instead when the screen is finishing or its state is saved.
        if (!activity.isFinishing() && !manager.isStateSaved()) {
            // The simple class name is the tag, so all dialogs of one class share a tag.
            showNow(manager, getClass().getSimpleName());
        }
    }

    /** Dismisses the screen's loading dialogs. */
    public static void dismissDialog(FragmentActivity activity) {
        dismiss(activity, LoadingDialogFragment.class);
    }

    /** Dismisses every dialog of the framework on the screen. */
    public static void dismissAll(FragmentActivity activity) {
        dismiss(activity, AppCompatBaseDialogFragment.class);
    }

    private static void dismiss(FragmentActivity activity, Class<?> kind) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isInstance matches subclasses, so passing AppCompatBaseDialogFragment dismisses
            // every dialog derived from it. Only fragments held directly by this manager are
            // checked.
            if (kind.isInstance(fragment)) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
