/*
 * Groups the app, channel, version, debug flag and device and session ids into one value, set only
 * through the constructor. With no getters, its private fields are read only by reflection, as
 * Gson does, using the field names as JSON keys.
 */
package com.torrevan.baselib.https.bean;

/**
 * The app and device facts some requests carry in their body.
 */
public class CommonBean {
    private String appId;
    private String packageName;
    private String channelId;
    private String version;
    private String extension;
    private boolean debug;
    private String deviceId;
    private String sessionId;

    public CommonBean(String appId, String packageName, String channelId, String version, String extension,
                      boolean debug, String deviceId, String sessionId) {
        this.appId = appId;
        this.packageName = packageName;
        this.channelId = channelId;
        this.version = version;
        this.extension = extension;
        this.debug = debug;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }
}
