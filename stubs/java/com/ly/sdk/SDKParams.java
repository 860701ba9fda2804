// Stand-in for the com.ly.sdk host's SDKParams (not served by any registry): the host's per-game settings
// (app ids of the share platforms), read by key.
package com.ly.sdk;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {

    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
