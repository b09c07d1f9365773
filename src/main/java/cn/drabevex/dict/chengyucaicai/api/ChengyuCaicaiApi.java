/*
 * Creates the POST request that MainActivity, CaicaiActivity and Caicai2Activity all use to fetch
 * a chengyu puzzle.
 */
package cn.drabevex.dict.chengyucaicai.api;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

public class ChengyuCaicaiApi {
    public static EasyHttpPost caicaiRequest(Context context){
        // No base parameters are merged here, unlike the shop requests; the map holds only the
        // four fixed fields below.
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("explain", "1");
        params.put("commas", "0");
        params.put("qty", "1");
        params.put("format", "string");
        return ((EasyHttpPost) EasyHttp.post(context).url("/api/dictChengyu/chengyuCaicai")).params(params);
    }

}
