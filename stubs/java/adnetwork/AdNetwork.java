package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.drabevex.adplus.AdLoader;

/**
 * Stand-in for the ad networks' SDKs (CSJ, GDT, Huawei Ads, AdMob), which are not part of this
 * build. One client per ad base answers a load for a unit with a placeholder ad: a solid box with
 * the word AD and the unit id. A view ad is added to the container; an interstitial, full-screen
 * or reward ad is shown in a full-screen dialog. Tapping the box is a click, a long press on a view
 * ad closes it. Callbacks arrive on the main thread, are held while the client is paused and
 * dropped once it is destroyed. A unit answers "no fill" only while a test puts its id in NO_FILL.
 */
public class AdNetwork {
    public static final Set<String> NO_FILL = new HashSet<>();
    private static final Map<String, String> appIds = new HashMap<>();
    private final String network;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> held = new ArrayList<>();
    private boolean paused;
    private boolean destroyed;
    private Dialog dialog;

    public AdNetwork(String network) {
        this.network = network;
    }

    /** Starts the network's SDK with the app id; without an app id it stays unstarted. */
    public static void start(Context context, String network, String appId) {
        if (!TextUtils.isEmpty(appId)) {
            appIds.put(network, appId);
        }
    }

    public static boolean isStarted(String network) {
        return appIds.containsKey(network);
    }

    /** Loads a splash, banner or native ad into the container. */
    public void loadView(Activity activity, ViewGroup container, String unitId, AdLoader.AdListener listener) {
        answer(unitId, listener, () -> {
            View box = box(activity, unitId, listener);
            box.setOnLongClickListener(v -> {
                listener.onAdClosed(network);
                return true;
            });
            container.addView(box);
            listener.onAdLoaded(network);
            listener.onRenderSuccess(network, box);
        });
    }

    /**
     * Loads a full-screen ad and, with show, shows it. A reward ad (a reward name given) reports
     * started and, when the user closes it at its end, the reward; others report opened.
     */
    public void loadFullScreen(Activity activity, String unitId, boolean show, String rewardName, float rewardCount, AdLoader.AdListener listener) {
        answer(unitId, listener, () -> {
            listener.onAdLoaded(network);
            if (show) {
                dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(box(activity, unitId, listener));
                dialog.setOnDismissListener(d -> deliver(() -> {
                    if (rewardName != null) {
                        listener.onReward(network, rewardName, rewardCount);
                    }
                    listener.onAdClosed(network);
                }));
                dialog.show();
                if (rewardName != null) {
                    listener.onAdStarted(network);
                } else {
                    listener.onAdOpened(network);
                }
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        List<Runnable> callbacks = new ArrayList<>(held);
        held.clear();
        for (Runnable callback : callbacks) {
            deliver(callback);
        }
    }

    /** Drops the callbacks still to come and takes a shown full-screen ad away. */
    public void destroy() {
        destroyed = true;
        held.clear();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void answer(String unitId, AdLoader.AdListener listener, Runnable fill) {
        if (!isStarted(network)) {
            deliver(() -> listener.onAdFailed(network, 1, "sdk not started"));
        } else if (NO_FILL.contains(unitId)) {
            deliver(() -> listener.onAdFailed(network, 2, "no fill"));
        } else {
            deliver(fill);
        }
    }

    private void deliver(Runnable callback) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            if (paused) {
                held.add(callback);
            } else {
                callback.run();
            }
        });
    }

    private View box(Activity activity, String unitId, AdLoader.AdListener listener) {
        TextView box = new TextView(activity);
        box.setText("AD " + unitId);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.LTGRAY);
        box.setOnClickListener(v -> listener.onAdClicked(network));
        return box;
    }
}
