// Stand-in for the maker's framework JSON library (a fastjson look-alike): a JSON array that is a List.
package com.talrovio.android.framework.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A list of JSON values; getJSONObject gives null or a JSONObject as is, copies any other Map and
 * parses anything else as text; toString writes JSON text.
 */
public class JSONArray extends ArrayList<Object> {

    static JSONArray toJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            array.addAll((Collection<?>) value);
            return array;
        }
        Object parsed = JSONObject.parse(value.toString());
        if (!(parsed instanceof JSONArray)) {
            throw new JSONException("not a JSON array: " + value, null);
        }
        return (JSONArray) parsed;
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(int index) {
        Object value = get(index);
        if (value instanceof JSONObject || value == null) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        return JSONObject.parseObject(value.toString());
    }

    public String toJSONString() {
        return JSONObject.write(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
