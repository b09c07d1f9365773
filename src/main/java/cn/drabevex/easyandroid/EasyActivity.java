/*
 * Gives every screen a shared base. It offers a self-reference under three names, a root-view
 * hook, a swipe-back switch that defaults to on, a finish with chosen animations, and forwarding
 * of activity results to the attached fragments.
 */
package cn.drabevex.easyandroid;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen. context, activity and host all name the screen itself; setupRootView
 * marks the root view and then sets the screen up through initMainScreen.
 */
public class EasyActivity extends FragmentActivity {
    protected final EasyActivity context = this;
    protected final EasyActivity activity = this;
    protected final EasyActivity host = this;
    protected View rootView;

    public void setupRootView(int rootViewId) {
        rootView = findViewById(rootViewId);
        // initMainScreen runs only here, after rootView is set, so overrides can use rootView. A
        // screen that never calls setupRootView never gets this call.
        initMainScreen();
    }

    public void initMainScreen() {
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public void finishWithAnim(int enterAnim, int exitAnim) {
        // The transition is overridden right after finish, so these animations apply to this
        // screen's exit.
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Results of requests the screen started for its fragments (an image pick, say) reach them too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment gets the result whatever its requestCode, so each fragment must check the
        // code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
