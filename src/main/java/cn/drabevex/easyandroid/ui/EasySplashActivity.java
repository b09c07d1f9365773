/*
 * Runs the launch flow. onCreate subscribes to PreloadLoader's stream of ResultWrapper<Preload>.
 * Each emission is kept in lastResult, and its first item's caches and total go to
 * onPreloadProgress. When the stream completes or errors, openMain reports the last result to the
 * subclass and starts the subclass's main intent. lastResult is the only state shared between the
 * Rx callbacks and openMain.
 */
package cn.drabevex.easyandroid.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.data.result.ResultWrapper;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The launch screen: preloads the backend's items, reporting each step, then opens the main
 * screen with the extras this screen was started with, and "needPreload" set when the preload did
 * not complete.
 */
public abstract class EasySplashActivity extends EasyActivity {
    /**
     * The latest emission; still null when the stream ends before emitting anything.
     */
    private ResultWrapper<Preload> lastResult;

    public abstract Intent getMainIntent();

    public abstract void onPreloadResult(ResultWrapper<Preload> preloadResultWrapper);

    public abstract void onPreloadProgress(long caches, long total);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        PreloadLoader.load(this).subscribe(new Consumer<ResultWrapper<Preload>>() {
            @Override
            public void accept(ResultWrapper<Preload> result) throws Throwable {
                lastResult = result;
                // A result with an empty list reports no progress, but it still becomes
                // lastResult.
                if (!result.list.isEmpty()) {
                    onPreloadProgress(result.list.get(0).caches, result.list.get(0).total);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) throws Throwable {
                // An error also leads to the main screen; needPreload then depends on the last
                // result that arrived before the error.
                openMain();
            }
        }, new Action() {
            @Override
            public void run() throws Throwable {
                openMain();
            }
        });
    }

    private void openMain() {
        // When nothing was emitted, a fresh ResultWrapper(0, "") is reported, so onPreloadResult
        // never receives null.
        ResultWrapper<Preload> result = lastResult != null ? lastResult : new ResultWrapper<>(0, "");
        onPreloadResult(result);
        // The preload counts as complete only when code is 0 and either there are no items or the
        // first item's caches equals its total. For example, code 0 with caches 3 of total 5 is
        // not complete, so needPreload is true; any non-zero code also gives true.
        boolean complete = result.code == 0 && (result.list.isEmpty() || result.list.get(0).caches == result.list.get(0).total);
        // The launch extras are copied first, so a launch extra named "needPreload" is overwritten
        // by the value computed here.
        startActivity(getMainIntent().putExtras(getIntent()).putExtra("needPreload", !complete));
        // Finishing keeps the splash out of the back stack behind the main screen.
        finish();
    }
}
