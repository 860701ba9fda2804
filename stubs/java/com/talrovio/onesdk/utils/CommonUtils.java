// Stand-in for the onesdk module host's common helpers.
package com.talrovio.onesdk.utils;

import java.util.Map;

public class CommonUtils {
    public static <K, V> V getOrDefault(Map<K, V> map, K key, V defaultValue) {
        V value = map == null ? null : map.get(key);
        return value == null ? defaultValue : value;
    }
}
