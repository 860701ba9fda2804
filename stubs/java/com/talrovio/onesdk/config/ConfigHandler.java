// Stand-in for the onesdk module host: the settings that modules share, by key.
package com.talrovio.onesdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigHandler {
    private static final ConfigHandler INSTANCE = new ConfigHandler();
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public static ConfigHandler getInstance() {
        return INSTANCE;
    }

    public void setConfigInfo(String key, String value) {
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }

    public String getConfigInfo(String key) {
        return configs.get(key);
    }
}
