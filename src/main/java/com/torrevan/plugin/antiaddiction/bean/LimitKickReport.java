/*
 * Two setter-only counters. A duration whose setter is never called stays 0, and as an int each
 * holds at most Integer.MAX_VALUE seconds.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * Body of the kick check (/login/antiAddict/report): the play time counted so far, in seconds.
 */
public class LimitKickReport {
    private int dailyDuration;
    private int totalDuration;

    public void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
