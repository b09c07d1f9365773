package cn.drabevex.easyandroid.helper.launch;

import android.content.Context;

import cn.drabevex.easyandroid.helper.PrefsUtils;
import cn.drabevex.easyandroid.helper.ShortcutParser;
import cn.drabevex.easyandroid.http.EasyHttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Map;

/**
 * Runs when the main screen starts: counts the launch in "app_open_times" and refreshes the
 * app's settings from the backend (/api/app/settings: data = {name: value}).
 */
public class LaunchHelper {

    public static void onAppLaunch(Context context) {
        PrefsUtils.putInt(context, "app_open_times", PrefsUtils.getInt(context, "app_open_times", 0) + 1);
        EasyHttp.post(context).params(ShortcutParser.getBaseParams(context)).url("/api/app/settings").observeToJson().subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(JsonObject json) throws Throwable {
                JsonElement data = json.get("data");
                if (json.get("code").getAsInt() == 0 && data != null && data.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> setting : ((JsonObject) data).entrySet()) {
                        PrefsUtils.putString(context, setting.getKey(), setting.getValue().isJsonNull() ? "" : setting.getValue().getAsString());
                    }
                }
            }
        });
    }
}
