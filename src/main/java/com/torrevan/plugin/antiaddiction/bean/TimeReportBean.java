/*
 * The caller fills all four fields through setters. An id left unset stays null, and an unset
 * limitType or intervalTs stays 0.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * Body of the online-time report (dmp /server/sdk/online): who played, under which limit type, and
 * for how many seconds since the last report.
 */
public class TimeReportBean {
    private String accountId;
    private String realNameId;
    private int limitType;
    /**
     * An int count of seconds, unlike the long durations in TouristDuration.
     */
    private int intervalTs;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setIntervalTs(int intervalTs) {
        this.intervalTs = intervalTs;
    }
}
