// Stand-in for the ByteDance AppLog SDK's InitConfig (not served by any registry): holds the app id and channel;
// the other settings steer uploads, which the stand-in does not make, so it keeps none of them.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public InitConfig setEnablePlay(boolean enablePlay) {
        return this;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setImeiEnable(boolean imeiEnable) {
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
    }

    public void setLogEnable(boolean logEnable) {
    }
}
