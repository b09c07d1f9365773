/*
 * Builds a form from the feedback fields, posts it with the image files through EasyHttp, and
 * turns the JSON reply into a BaseResponseInfo for the caller's consumer.
 */
package cn.drabevex.android.feedback;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.entity.BaseResponseInfo;
import cn.drabevex.easyandroid.tools.json.JsonUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

/**
 * The backend's feedback call: a submission with its images, answered with a code and message.
 */
public class FeedbackApi {

    /**
     * Posts the fields to /feedback/add with the images as files image0, image1, ...; the answer
     * (or a failure, code -1) reaches the consumer on the main thread.
     */
    public static void submit(Context context, String title, String deviceToken, String content, List<String> images, String contact, String tag, String custom, Consumer<BaseResponseInfo> consumer) {
        // The six text fields go in under the names shown; the images travel separately through
        // files.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("title", title);
        params.put("deviceToken", deviceToken);
        params.put("content", content);
        params.put("contact", contact);
        params.put("tag", tag);
        params.put("custom", custom);
        EasyHttp.post(context).params(params).files("image", images).url("/feedback/add").observeToJson()
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject json) throws Throwable {
                        // A reply without "code" reads as -1 and one without "message" reads as
                        // empty, so a malformed reply reaches the consumer as a failure rather
                        // than a success.
                        consumer.accept(new BaseResponseInfo(JsonUtils.getInt(json, "code", -1), JsonUtils.getString(json, "message", "")));
                    }
                });
    }
}
