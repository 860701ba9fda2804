// Stand-in for the maker's framework JSON library (a fastjson look-alike): a JSON object that is a Map,
// reads nested values in either form (object or JSON text) and writes itself as JSON text.
package com.talrovio.android.framework.json;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONTokener;

/**
 * An insertion-ordered map parsed through org.json's JSONTokener, with nested objects and arrays
 * turned into these classes and JSON null into Java null; parse errors become this library's
 * unchecked JSONException. Getters convert on read: getString writes maps and lists back as JSON
 * text, and getJSONObject copies a Map or parses text. write emits maps, collections, numbers,
 * booleans and null as JSON and quotes anything else, so toString gives JSON text.
 */
public class JSONObject extends LinkedHashMap<String, Object> {

    public JSONObject() {
    }

    public JSONObject(Map<String, Object> map) {
        super(map);
    }

    /** Parses JSON object text; null or empty text gives null, bad text throws JSONException. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        Object value = parse(text);
        if (!(value instanceof JSONObject)) {
            throw new JSONException("not a JSON object: " + text, null);
        }
        return (JSONObject) value;
    }

    static Object parse(String text) {
        try {
            return fromOrgJson(new JSONTokener(text).nextValue());
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object fromOrgJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject object = new JSONObject();
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, fromOrgJson(source.opt(key)));
            }
            return object;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray array = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(fromOrgJson(source.opt(i)));
            }
            return array;
        }
        return value == org.json.JSONObject.NULL ? null : value;
    }

    public String getString(String key) {
        Object value = get(key);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return value instanceof Map || value instanceof Collection ? write(value) : value.toString();
    }

    @SuppressWarnings("unchecked")
    public JSONObject getJSONObject(String key) {
        Object value = get(key);
        if (value instanceof JSONObject || value == null) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject((Map<String, Object>) value);
        }
        return parseObject(value.toString());
    }

    public JSONArray getJSONArray(String key) {
        return JSONArray.toJSONArray(get(key));
    }

    public String toJSONString() {
        return write(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(out, value);
        return out.toString();
    }

    private static void write(StringBuilder out, Object value) {
        if (value == null || value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof org.json.JSONObject || value instanceof org.json.JSONArray) {
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(separator).append(org.json.JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(out, entry.getValue());
                separator = ",";
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                out.append(separator);
                write(out, item);
                separator = ",";
            }
            out.append(']');
        } else {
            out.append(org.json.JSONObject.quote(value.toString()));
        }
    }
}
