// Stand-in for the ThinkingData Android SDK's TDConfig (not served by any registry): one config per name,
// holding the project's app id and the receiver URL events are sent to.
package cn.thinkingdata.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TDConfig {
    private static final Map<String, TDConfig> CONFIGS = new HashMap<>();

    final String appId;
    final String serverUrl;

    private TDConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl, String name) {
        TDConfig config = CONFIGS.get(name);
        if (config == null) {
            config = new TDConfig(appId, serverUrl);
            CONFIGS.put(name, config);
        }
        return config;
    }
}
