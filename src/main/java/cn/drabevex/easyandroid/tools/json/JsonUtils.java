package cn.drabevex.easyandroid.tools.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reads a JSON object's members, with a default for a missing, null or mistyped one.
 */
public class JsonUtils {

    public static int getInt(JsonObject json, String key, int defValue) {
        try {
            return get(json, key) == null ? defValue : get(json, key).getAsInt();
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static String getString(JsonObject json, String key, String defValue) {
        return get(json, key) == null || !get(json, key).isJsonPrimitive() ? defValue : get(json, key).getAsString();
    }

    public static JsonObject getJsonObject(JsonObject json, String key) {
        return get(json, key) != null && get(json, key).isJsonObject() ? get(json, key).getAsJsonObject() : new JsonObject();
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement value = json == null ? null : json.get(key);
        return value == null || value.isJsonNull() ? null : value;
    }
}
