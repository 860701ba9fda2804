/*
 * Read-only holder of the anti-addiction switches, limits and URLs. It has no setters or
 * constructor, so Gson's field writes are the only way values get in. A key missing from the JSON
 * leaves its field at the Java default: false, 0 or null.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * The anti-addiction part of the SDK's init config, read by Gson from the JSON the init answer's
 * real-name config is written to (same field names). Times are in seconds.
 */
public class RealNameConfigBean {
    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it from being read.
     */
    private boolean openGameTimeLimit;
    private boolean openLoginRealName;
    private boolean openChargeRealName;
    private boolean resetNoAuthLimit;
    private int preTipsGameTime;
    private int minorLimitGameTime;
    private int minorAntiAddictionTime;
    private String realNamePageUrl;
    private int reportingInterval;
    private int noAuthLimitGameTime;
    private int showFloatInterval;
    private boolean openShowFloat;
    /**
     * Passed through as a plain number; nothing here names its values.
     */
    private int gameTimeLimitType;

    public boolean isOpenGameTimeLimit() {
        return openGameTimeLimit;
    }

    public boolean isOpenLoginRealName() {
        return openLoginRealName;
    }

    public boolean isOpenChargeRealName() {
        return openChargeRealName;
    }

    public boolean isResetNoAuthLimit() {
        return resetNoAuthLimit;
    }

    public int getPreTipsGameTime() {
        return preTipsGameTime;
    }

    public int getMinorLimitGameTime() {
        return minorLimitGameTime;
    }

    public int getMinorAntiAddictionTime() {
        return minorAntiAddictionTime;
    }

    public String getRealNamePageUrl() {
        return realNamePageUrl;
    }

    public int getReportingInterval() {
        return reportingInterval;
    }

    public int getNoAuthLimitGameTime() {
        return noAuthLimitGameTime;
    }

    public int getShowFloatInterval() {
        return showFloatInterval;
    }

    public boolean isOpenShowFloat() {
        return openShowFloat;
    }

    public int getGameTimeLimitType() {
        return gameTimeLimitType;
    }

    /**
     * Lists only the switches, reportingInterval, gameTimeLimitType and the page URL; the other
     * times and the float settings are left out.
     */
    @Override
    public String toString() {
        return "RealNameConfigBean{openGameTimeLimit=" + openGameTimeLimit + ", openLoginRealName=" + openLoginRealName
                + ", openChargeRealName=" + openChargeRealName + ", reportingInterval=" + reportingInterval
                + ", gameTimeLimitType=" + gameTimeLimitType + ", realNamePageUrl=" + realNamePageUrl + "}";
    }
}
