/*
 * Mutable static server settings: primary and backup hosts, OS name, and a server type set at
 * runtime.
 */
package com.tormerel.jtlyanalyticsV2.utils;

/**
 * 服务器配置：主备地址与时长上报路径
 */
public class Config {
    public static String HOST = "https://dmp.example";
    public static String HOST_B = "https://dmp-backup.example";
    public static String OS = "Android";
    public static String SDKSERVERTYPE;

    public static void setSdkServerType(String type) {
        SDKSERVERTYPE = type;
    }

    /**
     * 时长上报地址（备用地址切换后随之改变）
     */
    public static String getTimeReportPath() {
        // Built from HOST on every call, so a reassigned HOST takes effect at once.
        return HOST + "/server/sdk/time?";
    }
}
