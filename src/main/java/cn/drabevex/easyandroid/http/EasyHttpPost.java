package cn.drabevex.easyandroid.http;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * A POST of form fields, sent as a multipart form when files are added.
 */
public class EasyHttpPost extends EasyHttp {

    EasyHttpPost(Context context) {
        super(context);
    }

    public EasyHttpPost params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /**
     * Adds each picked item (a path or a content URI) as a file field named name + its index
     * (name0, name1, ...).
     */
    public EasyHttpPost files(String name, List<String> paths) {
        for (int i = 0; i < paths.size(); i++) {
            this.files.put(name + i, paths.get(i));
        }
        return this;
    }
}
