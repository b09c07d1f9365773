/*
 * Keeps one backend for the whole run: the first call to backend starts it and every call points
 * the app's host_url setting at it. waitUntil then lets a test wait on the app's answers by
 * running main-thread tasks until its check passes or 10 seconds go by.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import backend.Backend;

import cn.drabevex.easyandroid.helper.PrefsUtils;

import java.util.function.BooleanSupplier;

/**
 * What the tests share: one backend stand-in for the run, pointed at by the app's "host_url"
 * setting, and a wait that runs the main thread until a condition holds.
 */
public final class AppTesting {
    private static Backend backend;

    public static synchronized Backend backend(Context context) throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        // This is written on every call, not only when the backend starts, so the setting is
        // present in whichever context's preferences each call is given.
        PrefsUtils.putString(context, "host_url", backend.url());
        return backend;
    }

    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // This runs the main-thread tasks queued by other threads, so callbacks the condition
            // depends on can happen. The 5 ms sleep lets those threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
