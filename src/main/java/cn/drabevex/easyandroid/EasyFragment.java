/*
 * Keeps the host screen on attach and, after the first resume, queues a one-time onLazyLoad on the
 * main thread. putArgument builds the arguments bundle fluently.
 */
package cn.drabevex.easyandroid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the framework's fragments: activity is the host screen, and onLazyLoad runs when the
 * fragment is first shown, just after that resume (so it may show dialogs).
 */
public class EasyFragment extends Fragment {
    protected EasyActivity activity;
    private boolean lazyLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs the host to be an EasyActivity; any other host throws ClassCastException
        // here.
        activity = (EasyActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // lazyLoaded belongs to the instance and is never reset, so later resumes skip this block.
        if (!lazyLoaded) {
            lazyLoaded = true;
            // Posting lets onResume return first, and onLazyLoad then runs on a later pass of the
            // main loop.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onLazyLoad();
                }
            });
        }
    }

    public void onLazyLoad() {
    }

    public EasyFragment putArgument(String key, String value) {
        // The bundle is created on first use and reused afterwards, so chained calls add to one
        // bundle.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putString(key, value);
        return this;
    }
}
