/*
 * Requests the preload list, then fetches each item's URL into the image cache one by one and
 * emits one progress result per item. concatMap keeps the items in list order after the list
 * reply. The per-item loop runs on Schedulers.io, and all results are delivered on the Android
 * main thread.
 */
package cn.drabevex.android.preload;

import android.content.Context;

import cn.drabevex.easyandroid.data.result.ResultWrapper;
import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.helper.image.ImageLoader;
import cn.drabevex.easyandroid.http.EasyHttp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the backend's preload list (/api/preload/list: data = [{"url": ...}]) into the image
 * cache, on the main thread. Each fetched item is reported as a result with its progress; a failed item ends the
 * preload with its failure (code -1), and a failed list ends it with the list's failure.
 */
public class PreloadLoader {

    public static Observable<ResultWrapper<Preload>> load(Context context) {
        return EasyHttp.post(context).params(ShortcutParser.getBaseParams(context)).url("/api/preload/list").observeToEasyList(Preload.class)
                .concatMap(new Function<ResultWrapper<Preload>, ObservableSource<ResultWrapper<Preload>>>() {
                    @Override
                    public ObservableSource<ResultWrapper<Preload>> apply(ResultWrapper<Preload> list) throws Throwable {
                        // A failed list reply is passed downstream as is, and nothing is fetched.
                        return list.code != 0 ? Observable.just(list) : Observable.<ResultWrapper<Preload>>create(new ObservableOnSubscribe<ResultWrapper<Preload>>() {
                            @Override
                            public void subscribe(ObservableEmitter<ResultWrapper<Preload>> emitter) throws Throwable {
                                List<Preload> items = new ArrayList<>(list.list);
                                // Disposal is checked before each item, so unsubscribing stops
                                // further fetches but not one already in progress.
                                for (int i = 0; i < items.size() && !emitter.isDisposed(); i++) {
                                    Preload preload = items.get(i);
                                    ResultWrapper<Preload> step;
                                    try {
                                        ImageLoader.fetch(context, EasyHttp.getUrl(context, preload.url).toString());
                                        step = new ResultWrapper<>(0, "");
                                    } catch (Exception e) {
                                        // A failing fetch becomes a code -1 step carrying the
                                        // exception text instead of an onError.
                                        step = new ResultWrapper<>(-1, e.toString());
                                    }
                                    // Example with 3 items: the second succeeding gives caches 2,
                                    // total 3; the second failing gives caches 1, total 3 and ends
                                    // the loop.
                                    preload.caches = step.code == 0 ? i + 1 : i;
                                    preload.total = items.size();
                                    // Each step carries only the current item.
                                    step.list.add(preload);
                                    emitter.onNext(step);
                                    if (step.code != 0) {
                                        break;
                                    }
                                }
                                // Completes normally after the last item, a failure or disposal,
                                // so subscribers never see onError from the fetches.
                                emitter.onComplete();
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
