package cn.drabevex.android.feedback;

import android.content.Context;

import cn.drabevex.easyandroid.http.entity.BaseResponseInfo;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * TODO(feedback issue).
 */
public class FeedbackApi {

    public static void submit(Context context, String title, String deviceToken, String content, List<String> images, String contact, String tag, String custom, Consumer<BaseResponseInfo> consumer) {
    }
}
