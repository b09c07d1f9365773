/*
 * Launch screen that hands off to MainActivity through getMainIntent. Its preload result and
 * progress callbacks are empty, so this class adds no handling of preloading.
 */
package cn.drabevex.dict.chengyucaicai.ui;

import android.content.Intent;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.data.result.ResultWrapper;
import cn.drabevex.easyandroid.ui.EasySplashActivity;

public class SplashActivity extends EasySplashActivity {

    @Override
    public Intent getMainIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onPreloadResult(ResultWrapper<Preload> preloadResultWrapper) {

    }

    @Override
    public void onPreloadProgress(long caches, long total) {

    }
}
