// Stand-in for the onesdk module host's string helper: any value as text (JSON for the framework's JSON types),
// null as "".
package com.talrovio.onesdk.utils;

public class StringUtil {
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }
}
