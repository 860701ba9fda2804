// Stand-in for the maker's framework JSON helper: parses JSON text into the framework's JSONObject, or binds it
// to a (generic) type through Gson.
package com.talrovio.android.framework;

import com.google.gson.Gson;
import com.talrovio.android.framework.json.JSONObject;

import java.lang.reflect.Type;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /** Null or empty text gives null; text that is not a JSON object throws JSONException. */
    public static JSONObject parseObject(String text) {
        return JSONObject.parseObject(text);
    }

    public static <T> T parseObject(String text, Type type) {
        return GSON.fromJson(text, type);
    }
}
