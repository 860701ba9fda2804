// Stand-in for the maker's framework JSON library (a fastjson look-alike): its unchecked JSON error.
package com.talrovio.android.framework.json;

public class JSONException extends RuntimeException {
    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
